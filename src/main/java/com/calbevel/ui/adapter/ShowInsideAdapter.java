/*
 * Pages categories, one ShowInsideFragment each, with all paging behaviour inherited from
 * FragmentListPagerAdapter; this class only fixes the fragment type.
 */
package com.calbevel.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.calbevel.ui.fragments.ShowFragment.ShowInsideFragment;

import java.util.ArrayList;

/**
 * 秀场分类的标签页，每个分类一个ShowInsideFragment，标题取自titles。
 */
public class ShowInsideAdapter extends FragmentListPagerAdapter<ShowInsideFragment> {

    public ShowInsideAdapter(FragmentManager fm, ArrayList<ShowInsideFragment> fragments, ArrayList<String> titles) {
        super(fm, fragments, titles);
    }
}
