/*
 * Supplies the two pages of the login screen pager, login at position 0 and register at position
 * 1, along with their tab titles. FragmentStatePagerAdapter calls getItem when a page is needed.
 */
package com.calbevel.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calbevel.ui.fragments.LoginFragment.LoginFragment;
import com.calbevel.ui.fragments.LoginFragment.RegisterFragment;

import java.util.ArrayList;

public class FragLoginPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count reported to the pager. Only positions 0 and 1 have a fragment.
     */
    int nNumOfTabs;
    /**
     * Tab titles are looked up by position, so the list needs at least nNumOfTabs entries.
     */
    ArrayList<String> titles;
    public FragLoginPagerAdapter(FragmentManager fm, int nNumOfTabs, ArrayList<String> titles) {
        super(fm);
        this.nNumOfTabs = nNumOfTabs;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is built each time the pager asks for one.
        switch (position) {
            case 0:
                return new LoginFragment();

            case 1:
                return new RegisterFragment();

            default:
                // Any position other than 0 or 1 yields no fragment.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException if titles is shorter than the position requires.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return nNumOfTabs;
    }
}
