/*
 * Landing screen offering login and registration: each button opens its activity with a
 * slide-in-from-bottom transition. The back key asks AppManager to exit the whole application
 * instead of only closing this screen.
 */
package io.galvafen.xiaoyoulu.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.AppManager;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.activity.register.RegisterActivity;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

public class HomePageActivity extends BaseActivity implements View.OnClickListener{
    private View action_homepage_login;
    private View action_homepage_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_home_page);
        // Applied right after the layout is set, giving this screen a translucent status bar.
        AndroidUtils.setStatusTranslucent(HomePageActivity.this);

    }

    @Override
    protected void initView() {
        action_homepage_login=findViewById(R.id.action_homepage_login);
        action_homepage_register=findViewById(R.id.action_homepage_register);
    }

    @Override
    protected void initListener() {
        action_homepage_register.setOnClickListener(this);
        action_homepage_login.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        XiaoYouLuUtil.stopJpush();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_homepage_login:
                startActivity(new Intent(HomePageActivity.this,LoginActivity.class));
                break;
            case R.id.action_homepage_register:
                startActivity(new Intent(HomePageActivity.this,RegisterActivity.class));
                break;
        }
        // Runs after either start call so the new screen slides in from the bottom. It would also
        // run for any other clicked id, though only the two buttons are registered here.
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls XiaoYouLuUtil.stopJpush, as initData also does, and then exits the
        // application through AppManager.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            XiaoYouLuUtil.stopJpush();
            AppManager.getInstance().AppExit(AppContext.getInstance());

        }
        // Returns false for every key, including back after the exit request, so no key is
        // reported as handled.
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
