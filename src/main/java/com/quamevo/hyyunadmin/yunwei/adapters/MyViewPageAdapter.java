/*
 * Serves fragments from the given list to a ViewPager: position n returns the list's n-th
 * fragment, and the page count is the list size. The list is kept by reference, so later changes
 * to it show through.
 */
package com.quamevo.hyyunadmin.yunwei.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quamevo.hyyunadmin.yunwei.fragments.BaseFrag;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，页面即传入的列表
 */
public class MyViewPageAdapter extends FragmentPagerAdapter {

    private List<BaseFrag> fragList;

    public MyViewPageAdapter(FragmentManager fm, List<BaseFrag> fragList) {
        super(fm);
        this.fragList = fragList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragList.get(position);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }
}
