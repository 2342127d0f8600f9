/*
 * Pages over the caller's fragment list without copying it, so removing an entry and calling
 * notifyDataSetChanged shrinks the pager.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 图片预览的页面适配器: 每张图片一个Fragment; 删除图片后刷新时所有页面重新创建
 */
public class PreviewPagerAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragmentList;

    public PreviewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone makes each refresh rebuild all pages, so a removed fragment
        // is never left showing.
        return POSITION_NONE;
    }
}
