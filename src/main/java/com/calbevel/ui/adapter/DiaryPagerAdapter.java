package com.calbevel.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calbevel.ui.fragments.DiaryFragment.DiaryFragment;

import java.util.ArrayList;

/**
 * 日记列表的标签页，每个标签一个DiaryFragment，标题取自titles。
 */
public class DiaryPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<DiaryFragment> fragments;
    private ArrayList<String> titles;

    public DiaryPagerAdapter(FragmentManager fm, ArrayList<DiaryFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * 替换页面和标题并刷新；旧页面全部重建（见getItemPosition）。
     */
    public void setFragments(ArrayList<DiaryFragment> fragments, ArrayList<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    /**
     * Returns the fragment held in the list, so callers get the same instance the pager shows.
     */
    @Override
    public DiaryFragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * POSITION_NONE makes the pager drop its pages on notifyDataSetChanged, so the fragments
     * handed over by setFragments are shown instead of the old ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
