/*
 * Shows one MiaoCircleFragment per category tab, passing the fragment and title lists unchanged to
 * FragmentListPagerAdapter, which supplies all of the paging behaviour.
 */
package com.calbevel.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.calbevel.ui.fragments.MiaoCircleFragment.MiaoCircleFragment;

import java.util.ArrayList;

/**
 * 猫圈分类的标签页，每个分类一个MiaoCircleFragment，标题取自titles。
 */
public class MiaoCirclePagerAdapter extends FragmentListPagerAdapter<MiaoCircleFragment> {

    public MiaoCirclePagerAdapter(FragmentManager fm, ArrayList<MiaoCircleFragment> fragments, ArrayList<String> titles) {
        super(fm, fragments, titles);
    }
}
