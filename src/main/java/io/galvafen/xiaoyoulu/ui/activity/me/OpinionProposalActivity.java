/*
 * Static feedback screen that shows a fixed notice asking users to send suggestions through the
 * app's WeChat official account. The text is set in initData and the screen has no listeners. The
 * onResume and onPause overrides report the session to the analytics agent.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.xiaoyoulu.R;

//意见建议
public class OpinionProposalActivity extends BaseFragmentActivity{
	private TextView tv_opinion_proposal;
	
	@Override
	protected void beforeInitView() {
		setContentView(R.layout.activity_my_opinion_proposal);
	}

	@Override
	protected void initView() {
		tv_opinion_proposal=(TextView)findViewById(R.id.tv_opinion_proposal);
	}

	@Override
	protected void initListener() {}

	@Override
	protected void initData() {

		tv_opinion_proposal.setText("校友录的功能需要不断完善，如您有任何意见和建议，请关注我们的微信公众号，"+
				"并在微信公众号留言告知我们。\n\n我们的微信公众号：");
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
