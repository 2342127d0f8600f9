/*
 * Shows one friend-verification push message and lets the user accept, ignore or block its sender.
 * Starting from the message passed in the intent, it reloads that message from the server, fills
 * the header from it, then fetches the sender's school-fellow profile to fill school, position and
 * company and to set the button state. Accepting calls the verification endpoint with "1".
 * Blocking, once confirmed in a dialog, calls the same endpoint with "0" and then deletes the
 * message, while ignoring only deletes it. All of these steps read the shared dataEntity, which is
 * replaced by the reloaded copy before anything is shown.
 */
package io.galvafen.xiaoyoulu.ui.activity.message;

import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.cache.CacheManager;
import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.OnceMessageDTO;
import io.galvafen.xiaoyoulu.dto.SchoolFellowInfoDTO;
import io.galvafen.xiaoyoulu.entity.SchoolExperienceInfo;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.dialog.AuthenticationDialog;
import io.galvafen.xiaoyoulu.ui.event.JPushAuthenticationMessageEvent;
import io.galvafen.xiaoyoulu.ui.listener.BlockAuthenticationListener;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

public class AuthenticationMessageActivity extends BaseActivity implements
		View.OnClickListener, BlockAuthenticationListener {

	/**
	 * Created on the first block tap and reused after that; its confirmation comes back through
	 * confirmBlock.
	 */
	private AuthenticationDialog confirmDialog;
	private TextView tv_name, tv_school_and_department, tv_job_position,
			tv_company, tv_message_time, tv_message_content, tv_ignore,
			tv_block, tv_verification;
	private CircleImageView iv_avatar;
	private LinearLayout ll_pass_veirification;
	private RelativeLayout view_loading;

	private SchoolFellowInfoDTO schoolFellowInfoDTO;
	/**
	 * Set first from the intent extra, then replaced by the server copy in handlerOnceMessageData;
	 * every request takes the message id or sender id from it.
	 */
	private JPushMessage dataEntity;
	private Logger logger = LoggerFactory
			.getLogger(AuthenticationMessageActivity.class);

	@Override
	protected void beforeInitView() {
		setContentView(R.layout.activity_authentication_message);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_school_and_department = (TextView) findViewById(R.id.tv_school_and_department);
		tv_job_position = (TextView) findViewById(R.id.tv_job_position);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_message_time = (TextView) findViewById(R.id.tv_message_time);
		tv_message_content = (TextView) findViewById(R.id.tv_message_content);
		tv_ignore = (TextView) findViewById(R.id.tv_ignore);
		tv_block = (TextView) findViewById(R.id.tv_block);
		tv_verification = (TextView) findViewById(R.id.tv_verification);
		iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
		ll_pass_veirification = (LinearLayout) findViewById(R.id.ll_pass_verification);
		view_loading = (RelativeLayout) findViewById(R.id.view_loading);

	}

	@Override
	protected void initListener() {
		ll_pass_veirification.setOnClickListener(this);
		tv_ignore.setOnClickListener(this);
		tv_block.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// If the extra under this key is missing, dataEntity is null and the next line's getId
		// call throws.
		dataEntity = (JPushMessage) getIntent().getSerializableExtra("dataEnity");
		getOnceMessageData(dataEntity.getId());
	}

	/**
	 * 展示请求的好友详细信息
	 */
	private void showData() {

		/**
		 * 设置头像，姓名，验证消息，验证消息时间
		 * */
		tv_name.setText(dataEntity.getFormUserName());
		tv_message_time.setText(XiaoYouLuUtil.formatDateTime(dataEntity
				.getCreatedAt()));
		tv_message_content.setText(dataEntity.getMessage());
		// The avatar is loaded by the shared image loader, separately from the profile request
		// below.
		GImageLoader.getInstance().displayImage(
				dataEntity.getFormUserHeadimg(), iv_avatar);

		/**
		 * 请求好友详细信息
		 * */
		UserModule.getSchoolFellowInfo(
				String.valueOf(dataEntity.getFormUserId()),
				new HttpResponseListener() {

					@Override
					public void onSuccess(HttpResponse response) {
						// The profile response is kept in a field, but only this callback reads
						// it.
						schoolFellowInfoDTO = response
								.convert(SchoolFellowInfoDTO.class);
						/**
						 * 设置用户是否为好友关系
						 * */
						setBtnState(schoolFellowInfoDTO.getData()
								.getIs_friends());
						/**
						 * 请求数据成功后展示好友详细信息
						 * */
						SchoolExperienceInfo schoolExperienceInfo = schoolFellowInfoDTO
								.getData().getSchoolExperience().get(0);
						tv_school_and_department.setText(schoolExperienceInfo
								.getSchool()
								+ "  "
								+ schoolExperienceInfo.getDepartment());
						// An empty position hides the row; the text is still set afterwards but
						// cannot be seen while the row is gone.
						if (StringUtils.isEmpty(schoolFellowInfoDTO.getData()
								.getPosition())) {
							tv_job_position.setVisibility(View.GONE);
						}
						tv_job_position.setText(schoolFellowInfoDTO.getData()
								.getPosition());
						tv_company.setText(schoolFellowInfoDTO.getData()
								.getCompany());
						// The loading overlay is hidden only on this success path; a failure only
						// shows the error as a toast.
						view_loading.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpError error) {
						super.onFailure(error);
						UIHelper.toastMessage(getAppContext(),
								error.getMessage());
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pass_verification:
			passVerification();
			break;
		case R.id.tv_ignore:
			// The loading view shown here is hidden by deleteMessage's onFinish when the delete
			// request ends.
			UIHelper.showLoadingView(AuthenticationMessageActivity.this,
					"正在操作...");
			deleteMessage();
			break;
		case R.id.tv_block:
			// Block does not act at once; it only opens the confirmation dialog, and the request
			// goes out in confirmBlock.
			if (confirmDialog == null) {
				confirmDialog = new AuthenticationDialog(
						AuthenticationMessageActivity.this, this);
			}
			confirmDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 当双方为好友关系 不可通过验证 验证按钮不可点击 并将另外两个按钮隐藏
	 * */
	private void setBtnState(String isFriend) {
		// Only the exact string "1" counts as already being friends; then the accept control is
		// locked and labelled as verified, and the other two buttons disappear.
		if (StringUtils.equals(isFriend, "1")) {
			ll_pass_veirification.setSelected(false);
			ll_pass_veirification.setEnabled(false);
			tv_ignore.setVisibility(View.GONE);
			tv_block.setVisibility(View.GONE);
			tv_verification.setText("已通过验证");
		} else {
			ll_pass_veirification.setSelected(true);
			ll_pass_veirification.setEnabled(true);
		}
	}

	/**
	 * Accepts the request by sending the sender id with flag "1".
	 */
	private void passVerification() {
		UserModule.getPassVerification(
				String.valueOf(dataEntity.getFormUserId()), "1",
				new HttpResponseListener() {

					@Override
					public void onStart() {
						super.onStart();
						UIHelper.showLoadingView(
								AuthenticationMessageActivity.this, "正在发送");
					}

					@Override
					public void onSuccess(HttpResponse response) {
						// Caches a value built from the message's creation time and sender id,
						// storing that same value as both key and value.
						CacheManager.getInstance().put(dataEntity.getCreatedAt() +dataEntity.getFormUserId(),dataEntity.getCreatedAt() +dataEntity.getFormUserId());
						UIHelper.hideLoading();
						UIHelper.toastMessage(getAppContext(), "验证通过", 1000);
						// The event is posted before finish, so subscribers learn of the accepted
						// request while this screen closes.
						createChatMessageInfo();
						UIHelper.hideLoadingView();
						finish();
					}

					@Override
					public void onFailure(HttpError error) {
						super.onFailure(error);
						// No toast is shown here; the error goes to the shared helper together
						// with this activity.
						XiaoYouLuUtil.isMoreLogin(
								AuthenticationMessageActivity.this, error);
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the loading view from onStart is
						// always hidden.
						UIHelper.hideLoadingView();
						super.onFinish();
					}

				});
	}

	/**
	 * 通过验证成功后，停止推送并发送认证消息事件
	 * */
	private void createChatMessageInfo() {
		// Stops the push service, then posts an event on the shared bus with no payload.
		XiaoYouLuUtil.stopJpush();
		BusProvider.getInstance().post(new JPushAuthenticationMessageEvent());
	}

	@Override
	public void confirmBlock() {
		// Blocking uses the same endpoint as accepting, with flag "0" in place of "1".
		UserModule.getPassVerification(
				String.valueOf(dataEntity.getFormUserId()), "0",
				new HttpResponseListener() {

					@Override
					public void onStart() {
						super.onStart();
						UIHelper.showLoadingView(
								AuthenticationMessageActivity.this, "添加屏蔽....");
					}

					@Override
					public void onSuccess(HttpResponse response) {
						// A successful block also deletes the message. The loading view shown in
						// onStart is hidden by deleteMessage's onFinish, or here when the block fails.
						deleteMessage();

					}

					@Override
					public void onFailure(HttpError error) {
						super.onFailure(error);
						UIHelper.hideLoadingView();
						XiaoYouLuUtil.isMoreLogin(
								AuthenticationMessageActivity.this, error);
					}

				});

	}

	public void deleteMessage() {
		// Deletes by the message id, not by the sender id, so only this one message is removed.
		UserModule.postDeleteSystemMessage(dataEntity.getId(),
				new HttpResponseListener() {

					@Override
					public void onFailure(HttpError error) {
						super.onFailure(error);
						UIHelper.toastMessage(
								AuthenticationMessageActivity.this, "操作失败");
					}

					@Override
					public void onSuccess(HttpResponse response) {

						// Hands the list position from the launching intent to the helper; the
						// position is -1 when that extra is absent.
						XiaoYouLuUtil.transmissionIntentData(
								AuthenticationMessageActivity.this,
								getIntent().getIntExtra("position", -1));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						UIHelper.hideLoadingView();
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records how long this page was shown.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 请求一条系统消息
	private void getOnceMessageData(String messageId) {
		// The result only replaces dataEntity through handlerOnceMessageData; showData is not
		// called until this request succeeds.
		UserModule.getUserOnceMessag(messageId, new HttpResponseListener() {
			@Override
			public void onSuccess(HttpResponse response) {
				OnceMessageDTO onceMessageDTO = response
						.convert(OnceMessageDTO.class);
				// The whole DTO is written to the log at error level.
				logger.e("onceMessage:" + onceMessageDTO.toString());
				handlerOnceMessageData(onceMessageDTO);
			}

			@Override
			public void onFailure(HttpError error) {
				XiaoYouLuUtil.isMoreLogin(
						AuthenticationMessageActivity.this, error);
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	// 处理一条系统消息，更新数据并展示
	private void handlerOnceMessageData(OnceMessageDTO onceMessageDTO) {
		// A null DTO or null data skips showData, so the header keeps the values in the layout and
		// no profile request is made.
		if (onceMessageDTO != null && onceMessageDTO.getData() != null) {
			dataEntity = onceMessageDTO.getData();
			showData();
		}

	}
}
