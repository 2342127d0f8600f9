/*
 * Backs a tabbed pager from a list of ClassToFrag entries: entry i gives both the tab title and
 * the fragment for page i, and the page count is the list size. The list is held by reference, not
 * copied.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.galvafen.xiaoyoulu.entity.ClassToFrag;

import java.util.List;

public class SlideTabsPagerAdapter extends FragmentPagerAdapter {

    private List<ClassToFrag> fcLists;

    public SlideTabsPagerAdapter(FragmentManager fragmentManager, List<ClassToFrag> fcLists){
        super(fragmentManager);
        this.fcLists = fcLists;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fcLists.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return fcLists.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fcLists.get(i).getFragment();
    }
}
