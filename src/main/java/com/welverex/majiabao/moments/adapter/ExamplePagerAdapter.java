package com.welverex.majiabao.moments.adapter;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.welverex.majiabao.base.BaseFragment;

import java.util.List;

/**
 * One page per fragment, titled by the title at the same index. It takes the manager that
 * Fragment.getChildFragmentManager() answers.
 */
public class ExamplePagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles;
    private final List<BaseFragment> fragments;

    /**
     * titles must be at least as long as fragments, or getPageTitle throws
     * IndexOutOfBoundsException.
     */
    public ExamplePagerAdapter(List<String> titles, List<BaseFragment> fragments, FragmentManager fm) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance for a position; the pager keeps it and calls getItem
        // only when it has none.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
