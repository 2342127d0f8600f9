/*
 * Settings screen that shows the size of the app's cached data and lets the user clear that cache,
 * open the about screen, or log out. The views are looked up and wired to this activity's onClick,
 * which picks an action by view id, and the size label is filled from Config. Clearing and logging
 * out both run only after the user confirms a reminder dialog. The onResume and onPause overrides
 * report the screen's session to the analytics agent.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.AppManager;
import io.galvafen.library.Config;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.FileUtils;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.activity.login.HomePageActivity;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.math.BigDecimal;

//用户设置
public class MySettingActivity extends BaseFragmentActivity implements View.OnClickListener{
	private LinearLayout ll_me_setting_clear,ll_me_setting_about;
	private Button btn_quit;
	private TextView tv_me_reside;
	
	@Override
	protected void beforeInitView() {
		setContentView(R.layout.activity_my_setting);
	}

	@Override
	protected void initView() {
		ll_me_setting_clear=(LinearLayout)findViewById(R.id.ll_me_setting_clear);
		ll_me_setting_about=(LinearLayout)findViewById(R.id.ll_me_setting_about);
		btn_quit=(Button)findViewById(R.id.btn_quit);
		tv_me_reside=(TextView)findViewById(R.id.tv_me_reside);
		btn_quit.setSelected(true);
	}

	@Override
	protected void initListener() {
		ll_me_setting_clear.setOnClickListener(this);
		ll_me_setting_about.setOnClickListener(this);
		btn_quit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_me_reside.setText(getDataSize());

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_me_setting_clear:
			clearData();
			break;		
		case R.id.ll_me_setting_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;		
		case R.id.btn_quit:
			exitLogin();
			break;		
		default:break;
		
		}
		
	}
	
	private void exitLogin(){
		// Nothing happens until the dialog's confirm callback runs; its clear callback is empty,
		// so dismissing the dialog leaves the user logged in.
		XiaoYouLuUtil.showReminderDialog(this, "确定退出登录吗",new ReminderDialog.ReminderDialogListener() {
			
			@Override
			public void confirm() {
				Intent intent = new Intent(MySettingActivity.this,HomePageActivity.class);
				// Push notifications and the push service are cleared before the stored user is
				// set to null. Then the home page opens, and both this screen and the main
				// activity are finished, so back navigation does not return to them.
				JPushInterface.clearAllNotifications(AppContext.getInstance());
				XiaoYouLuUtil.stopJpush();
				XiaoYouLuUtil.clearNotificationAll(AppContext.getInstance());
				AppContext.getInstance().setUser(null);
				startActivity(intent);
				finish();
				AppManager.getInstance().finishActivity(MainActivitys.class);
			}
			
			@Override
			public void clear() {}
		});
	}

	private String getDataSize(){
		// Treats the byte count as megabytes by dividing by 1024 twice, then rounds half up to one
		// decimal. For example, 1,600,000 bytes is about 1.526, which shows as "1.5M".
		BigDecimal bd = new BigDecimal(Config.getAppDataSize()/1024.0/1024.0).setScale(1, BigDecimal.ROUND_HALF_UP);
		return bd.toString()+"M";
	}
	
	private void clearData(){
		XiaoYouLuUtil.showReminderDialog(this, "是否清除所有缓存？", new ReminderDialog.ReminderDialogListener() {
			
			@Override
			public void confirm() {
				UIHelper.showLoadingView(MySettingActivity.this, "正在清除缓存...");
				// Both folders are deleted on a worker thread so the loading view stays
				// responsive. View updates are posted back through AppContext.handle rather than
				// done on this thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						FileUtils.deleteAllFile(Config.getDataPath());
						FileUtils.deleteAllFile(Config.getImagePath());
						AppContext.handle.post(new Runnable() {
								@Override
								public void run() {
									// The label is set to zero directly instead of being
									// recomputed from Config.getAppDataSize().
									tv_me_reside.setText("0.0M");
									UIHelper.hideLoadingView();
								}
						});
					}
				}).start();
			}
			@Override
			public void clear() {}
		});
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
