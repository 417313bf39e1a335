/*
 * Fixes the page type of FragmentListPagerAdapter to DiaryFragment; paging, titles and the full
 * rebuild on setFragments all come from that base.
 */
package com.calbevel.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.calbevel.ui.fragments.DiaryFragment.DiaryFragment;

import java.util.ArrayList;

/**
 * 日记列表的标签页，每个标签一个DiaryFragment，标题取自titles。
 */
public class DiaryPagerAdapter extends FragmentListPagerAdapter<DiaryFragment> {

    public DiaryPagerAdapter(FragmentManager fm, ArrayList<DiaryFragment> fragments, ArrayList<String> titles) {
        super(fm, fragments, titles);
    }
}
