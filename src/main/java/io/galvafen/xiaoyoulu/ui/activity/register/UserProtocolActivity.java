/*
 * Shows the user agreement text, first from a local cache and then from the network, and stores
 * each successful network result back into the cache. The loading view hides as soon as text is
 * shown. On failure, the failure view appears only when no cached copy exists, and the reload
 * button runs both steps again.
 */
package io.galvafen.xiaoyoulu.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.UpDateInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

public class UserProtocolActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView tv_comment;
	private ImageButton tv_titleLeft;
	private ScrollView sv_protocol;
	private RelativeLayout view_loading;
	private View view_load_failure;
	private Button btn_reload;

	@Override
	protected void beforeInitView() {
		setContentView(R.layout.activity_user_protocol);
	}

	@Override
	protected void initView() {
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_titleLeft = (ImageButton) findViewById(R.id.tv_titleLeft);
		sv_protocol = (ScrollView) findViewById(R.id.sv_protocol);
		view_loading = (RelativeLayout) findViewById(R.id.view_loading);
		view_load_failure = findViewById(R.id.view_load_failure);
		view_load_failure.setVisibility(View.GONE);
		btn_reload = (Button) findViewById(R.id.btn_reload);
	}

	@Override
	protected void initListener() {
		tv_titleLeft.setOnClickListener(this);
		btn_reload.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The cache is read first so saved text appears at once while the request runs.
		getUserProtocolCacheData();
		getUserProtocolData();
	}

	private void getUserProtocolCacheData() {
		String result = XiaoYouLuUtil.getGCache("http://api.xiaoyoulu.com/v1/agreement");
		if (StringUtils.isNotEmpty(result)) {
			UpDateInfo dto = GsonUtils.fromJson(result, UpDateInfo.class);
			update(dto);
		}
	}

	private void getUserProtocolData() {
		UserModule.getUserProtocol(new HttpResponseListener() {

			@Override
			public void onSuccess(HttpResponse response) {
				UpDateInfo dto = response.convert(UpDateInfo.class);
				update(dto);
				// The cache is written under the same key that both cache reads use.
				XiaoYouLuUtil.putGCache("http://api.xiaoyoulu.com/v1/agreement", GsonUtils.toJson(dto));
			}

			@Override
			public void onFailure(HttpError error) {
				super.onFailure(error);
				XiaoYouLuUtil.isMoreLogin(UserProtocolActivity.this, error);
				// After a failed request, any cached text stays on screen and the failure view is
				// not shown.
				UserProtocolActivity.this.setLoadingViewState();
			}
		});
	}

	private void setLoadingViewState() {
		String result = XiaoYouLuUtil.getGCache("http://api.xiaoyoulu.com/v1/agreement");
		if (StringUtils.isEmpty(result)) {
			view_loading.setVisibility(View.GONE);
			view_load_failure.setVisibility(View.VISIBLE);
		}

	}

	private void update(UpDateInfo upDateInfo) {
		if (upDateInfo != null) {
			// The text is replaced while the loading view is still up, meaning no content has been
			// shown yet, or when the new text differs; a network reply identical to the cached
			// text leaves the view alone.
			if ((view_loading.getVisibility() != View.GONE || !StringUtils.equals(tv_comment.getText().toString(), upDateInfo.getData()))) {
				tv_comment.setText(upDateInfo.getData());
				sv_protocol.setVisibility(View.VISIBLE);
				view_loading.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The slide-out animation applies on every finish, including the back arrow.
		overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titleLeft:
			finish();
			break;
		case R.id.btn_reload:
			// Shows the spinner again before repeating the cache read and the network fetch.
			view_loading.setVisibility(View.VISIBLE);
			view_load_failure.setVisibility(View.GONE);
			initData();
		default:
			break;
		}
	}
}
