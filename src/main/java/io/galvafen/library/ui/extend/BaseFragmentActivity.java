/*
 * Same lifecycle template as BaseActivity but on FragmentActivity, plus a helper that swaps the
 * fragment shown in a container. Registration with AppManager and the bus comes before the hooks
 * and is undone in onDestroy before the superclass runs.
 */
package io.galvafen.library.ui.extend;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import io.galvafen.library.AppManager;
import io.galvafen.library.core.event.BusProvider;

/**
 * FragmentActivity基类：onCreate中依次调用beforeInitView(设置布局)、initView、initListener、initData，
 * 并登记到AppManager和事件总线，onDestroy时注销。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        BusProvider.getInstance().register(this);
        beforeInitView();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the bus and the AppManager entry before the superclass tears the activity down.
        BusProvider.getInstance().unregister(this);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * 在容器中显示fragment，替换容器里原有的fragment
     */
    protected void addFragment(int containerId, Fragment fragment) {
        // replace removes the fragments already in the container and adds no back-stack entry, so
        // the back key will not return to the old fragment. commitAllowingStateLoss avoids the
        // exception thrown when committing after onSaveInstanceState, though such a change may be
        // lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    protected abstract void beforeInitView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();
}
