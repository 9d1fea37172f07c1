/*
 * Supplies a view pager with fragments and titles given together through setPages and matched by
 * position. releasePages empties and nulls each non-empty list. After that, getCount returns 0
 * once the fragments are gone, and setPages does nothing once either list is null.
 */
package com.renvavan.emoji.ui.custom.diytheme.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThemePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments ;
    private List<String> titles ;

    public ThemePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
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
        // The title list must have an entry for every fragment position, or get throws.
        if (titles != null) {
            return titles.get(position);
        }
        return null;
    }

    public void setPages(List<Fragment> fragments, List<String> title) {
        if (this.fragments == null || this.titles == null) {
            return;
        }
        // Any exception is swallowed. A null argument makes addAll throw after both lists were
        // cleared, which leaves them empty without a refresh.
        try {
            this.fragments.clear();
            this.titles.clear();
            this.fragments.addAll(fragments);
            this.titles.addAll(title);
            notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    public void releasePages() {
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
