/*
 * Pager adapter backed by two parallel lists, fragments and their titles, which setPages replaces
 * together and clearPages empties; a position indexes both.
 */
package com.renvavan.emoji.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThemePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public ThemePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            return titles.get(position);
        }
        return null;
    }

    /**
     * Does nothing once clearPages has nulled a list; an exception while copying is swallowed and
     * can leave the lists partly filled and unnotified.
     */
    public void setPages(List<Fragment> list, List<String> newTitles) {
        if (fragments == null || titles == null) {
            return;
        }
        try {
            fragments.clear();
            titles.clear();

            fragments.addAll(list);
            titles.addAll(newTitles);

            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    public void clearPages() {
        // Nulls only a list that held items, so an empty list stays; once null, getCount is 0 and
        // getItem and getPageTitle return null.
        if (!fragments.isEmpty()) {
            fragments.clear();
            fragments = null;
        }
        if (!titles.isEmpty()) {
            titles.clear();
            titles = null;
        }
    }
}
