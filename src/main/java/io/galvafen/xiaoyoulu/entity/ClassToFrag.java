/*
 * Pairs a tab title with the fragment instance the pager shows for it; both are set once in the
 * constructor, with no setters.
 */
package io.galvafen.xiaoyoulu.entity;

import android.support.v4.app.Fragment;

/**
 * One pager tab: its title and the fragment it shows.
 */
public class ClassToFrag {

    private String title;
    private Fragment fragment;

    public ClassToFrag(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
