/*
 * Shows the app's label and version name, both read from the package manager. initData relies on
 * initView having already found the two text views.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.content.pm.PackageManager;
import android.widget.TextView;

import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.xiaoyoulu.R;

//关于校友录: 应用名称和版本
public class AboutActivity extends BaseFragmentActivity {
	private TextView tv_app_name,tv_app_version;

	@Override
	protected void beforeInitView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		// The layout must use the platform ids text1 and text2 for these two labels.
		tv_app_name=(TextView)findViewById(android.R.id.text1);
		tv_app_version=(TextView)findViewById(android.R.id.text2);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		tv_app_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			tv_app_version.setText("版本 "+getPackageManager().getPackageInfo(getPackageName(),0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package cannot normally fail, so a failure is treated as a
			// broken state and crashes.
			throw new IllegalStateException(e);
		}
	}
}
