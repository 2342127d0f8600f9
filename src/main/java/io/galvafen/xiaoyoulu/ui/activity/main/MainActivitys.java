/*
 * Shows the main screen: a pager holding four fragments, driven by four radio buttons that act as
 * tabs, with a message-dot view other code can reach. If no user is logged in, it opens the login
 * home page and finishes instead. initView creates the adapter over the still-empty fragList, and
 * initData fills that list afterwards and notifies the adapter, so initView must run first. Back
 * presses clear push notifications and hand exit to ExitUtil's double-press handling, and push is
 * stopped when the activity finishes or is destroyed.
 */
package io.galvafen.xiaoyoulu.ui.activity.main;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.ExitUtil;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ClassToFrag;
import io.galvafen.xiaoyoulu.ui.activity.login.HomePageActivity;
import io.galvafen.xiaoyoulu.ui.adapter.SlideTabsPagerAdapter;
import io.galvafen.xiaoyoulu.ui.fragment.BbsFragment;
import io.galvafen.xiaoyoulu.ui.fragment.MeFragment;
import io.galvafen.xiaoyoulu.ui.fragment.MessagesFragment;
import io.galvafen.xiaoyoulu.ui.fragment.SchoolfellowFragment;
import io.galvafen.xiaoyoulu.ui.widget.CustomViewPager;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivitys extends BaseFragmentActivity implements View.OnClickListener {

    private Logger logger = LoggerFactory.getLogger(MainActivitys.class);

    /**
     * Shared with the pager adapter, which is built over this list in initView. The list order
     * sets each page's index, and onClick depends on that order.
     */
    private List<ClassToFrag> fragList = new ArrayList<ClassToFrag>();
    private SlideTabsPagerAdapter slideTabsPagerAdapter; // 适配器
    private CustomViewPager customViewPager;

    private RadioButton rb_schoolfellow; // 校友
    private RadioButton rb_message; // 消息
    private RadioButton rb_bbs;
    private RadioButton rb_me; // 我
    private TextView tv_message_dot;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_mains);
    }

    @Override
    protected void initView() {
        customViewPager = (CustomViewPager) findViewById(R.id.vp_content);
        rb_schoolfellow = (RadioButton) findViewById(R.id.rb_schoolfellow);
        rb_message = (RadioButton) findViewById(R.id.rb_message);
        rb_bbs = (RadioButton) findViewById(R.id.rb_bbs);
        rb_me = (RadioButton) findViewById(R.id.rb_me);
        tv_message_dot = (TextView) findViewById(R.id.tv_messages_dot);
        slideTabsPagerAdapter = new SlideTabsPagerAdapter(getSupportFragmentManager(), fragList);
        customViewPager.setAdapter(slideTabsPagerAdapter);
    }

    @Override
    protected void initListener() {
        rb_me.setOnClickListener(this);
        rb_bbs.setOnClickListener(this);
        rb_message.setOnClickListener(this);
        rb_schoolfellow.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        isLoginActivity();
        addFragmentData();

        // A limit of 4 with only four pages keeps every page alive, so switching tabs does not
        // recreate the fragments.
        customViewPager.setOffscreenPageLimit(4);
        initTabMenu(rb_schoolfellow);
    }

    /**
     * Clears all four buttons before checking the given one, so exactly one tab shows as checked
     * whichever tab was checked before.
     */
    private void initTabMenu(RadioButton rb) {
        rb_schoolfellow.setChecked(false);
        rb_message.setChecked(false);
        rb_me.setChecked(false);
        rb_bbs.setChecked(false);
        rb.setChecked(true);
    }

    /**
     * The adapter is notified after the adds because it was created over this list while the list
     * was still empty.
     */
    private void addFragmentData() {
        fragList.add(new ClassToFrag("校友", new SchoolfellowFragment()));
        fragList.add(new ClassToFrag("校友", new BbsFragment()));
        fragList.add(new ClassToFrag("校友", new MessagesFragment()));
        fragList.add(new ClassToFrag("校友", new MeFragment()));
        slideTabsPagerAdapter.notifyDataSetChanged();
        customViewPager.setCurrentItem(0, false);
    }

    @Override
    public void onClick(View view) {
        // Page indices match the add order in addFragmentData: schoolfellow 0, bbs 1, message 2,
        // me 3. Passing false switches pages without a scroll animation.
        switch (view.getId()) {
            case R.id.rb_schoolfellow:
                customViewPager.setCurrentItem(0, false);
                initTabMenu(rb_schoolfellow);
                break;
            case R.id.rb_bbs:
                customViewPager.setCurrentItem(1, false);
                initTabMenu(rb_bbs);
                break;
            case R.id.rb_message:
                customViewPager.setCurrentItem(2, false);
                initTabMenu(rb_message);
                break;
            case R.id.rb_me:
                customViewPager.setCurrentItem(3, false);
                initTabMenu(rb_me);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Notifications are cleared on every back press, including the first of the double
            // press; push is stopped only when ExitUtil exits, so an app left open keeps it.
            JPushInterface.clearAllNotifications(AppContext.getInstance());
            ExitUtil.exitByDoublePressed(AppContext.getInstance());
            // isFinishing is true only if the call to ExitUtil just above ended the activity, so
            // push is stopped only on that second press.
            if (isFinishing()) {
                JPushInterface.stopPush(AppContext.getInstance());
            }
        }
        // Returning false leaves the key event unconsumed, whether or not it was the back key.
        return false;
    }

    private void isLoginActivity() {
        // When no user is logged in, the login home page slides in from the bottom and this
        // activity finishes. initData still goes on to add the fragments afterwards.
        if (!AppContext.getInstance().isLogined()) {
            startActivity(new Intent(this, HomePageActivity.class));
            overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Push is stopped before the superclass teardown runs.
        XiaoYouLuUtil.stopJpush();
        super.onDestroy();
    }

    /**
     * Returns the message-dot view found in initView. It is null until initView has run.
     */
    public TextView getMessageDot() {
        return tv_message_dot;
    }
}
