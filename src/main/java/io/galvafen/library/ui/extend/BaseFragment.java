/*
 * Template for support-library fragments: subclasses supply a layout id and three init hooks. The
 * bus registration spans onCreate to onDestroy, so it survives the view being destroyed and
 * recreated, for example on the back stack. The init hooks run again for each new view.
 */
package io.galvafen.library.ui.extend;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.galvafen.library.core.event.BusProvider;

/**
 * Fragment基类：onCreateView加载getLayoutResourceId()的布局，onActivityCreated中
 * (此时getView()已可用)依次调用initView、initListener、initData；onCreate/onDestroy中注册/注销事件总线。
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    protected Context getAppContext() {
        // getActivity returns null before the fragment is attached and after it is detached, so
        // this is only usable while the fragment is attached.
        return getActivity().getApplicationContext();
    }

    protected abstract int getLayoutResourceId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();
}
