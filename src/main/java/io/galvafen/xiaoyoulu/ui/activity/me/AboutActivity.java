package io.galvafen.xiaoyoulu.ui.activity.me;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.xiaoyoulu.R;

//关于校友录: 应用名称和版本
public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView tv_titleLeft,tv_app_name,tv_app_version;

	@Override
	protected void beforeInitView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		tv_titleLeft=(TextView)findViewById(android.R.id.button1);
		tv_app_name=(TextView)findViewById(android.R.id.text1);
		tv_app_version=(TextView)findViewById(android.R.id.text2);
	}

	@Override
	protected void initListener() {
		tv_titleLeft.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_app_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			tv_app_version.setText("版本 "+getPackageManager().getPackageInfo(getPackageName(),0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tv_app_version.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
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
