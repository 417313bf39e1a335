package com.calbevel.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 标签页的共同部分：每个标签一个F类型的页面，标题取自titles。
 * DiaryPagerAdapter、MiaoCirclePagerAdapter、ShowInsideAdapter只是给出页面类型。
 */
abstract class FragmentListPagerAdapter<F extends Fragment> extends FragmentStatePagerAdapter {

    private ArrayList<F> fragments;
    private ArrayList<String> titles;

    FragmentListPagerAdapter(FragmentManager fm, ArrayList<F> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * 替换页面和标题并刷新；旧页面全部重建（见getItemPosition）。
     */
    public void setFragments(ArrayList<F> fragments, ArrayList<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    /**
     * Returns the fragment held in the list, so callers get the same instance the pager shows.
     */
    @Override
    public F getItem(int position) {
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
