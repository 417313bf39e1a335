/*
 * Supplies a pager with two tabs: the comment list at position 0 and the like list at position 1.
 * Each fragment is created on first request and cached in a field. Titles come from the caller's
 * list by position, and the tab count is the number passed in.
 */
package com.calbevel.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calbevel.ui.fragments.LazyFragment;
import com.calbevel.ui.fragments.MyJoinFragment.CommentFragment;
import com.calbevel.ui.fragments.MyJoinFragment.LikeFragment;

import java.util.ArrayList;

public class MyJoinPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getItem builds fragments only for positions 0 and 1 and returns null for any other, so the
     * count and titles must cover just those.
     */
    int nNumOfTabs;
    ArrayList<String> titles;

    public MyJoinPagerAdapter(FragmentManager fm, int nNumOfTabs, ArrayList<String> titles) {
        super(fm);
        this.nNumOfTabs = nNumOfTabs;
        this.titles = titles;
    }

    private CommentFragment commentFragment;
    private LikeFragment likeFragment;

    @Override
    public Fragment getItem(int position) {
        LazyFragment lazyFragment = null;
        switch (position) {
            case 0:
                // Lazily creates the fragment and reuses the same instance whenever the pager asks
                // for this position again.
                if (commentFragment == null) {
                    commentFragment = new CommentFragment();
                }
                lazyFragment = commentFragment;
                break;
            case 1:
                if (likeFragment == null) {
                    likeFragment = new LikeFragment();
                }
                lazyFragment = likeFragment;
                break;
        }
        return lazyFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return nNumOfTabs;
    }
}
