package io.galvafen.xiaoyoulu.ui.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.Config;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragment;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.MessageNewListDTO;
import io.galvafen.xiaoyoulu.dto.SystemJPushMessageDTO;
import io.galvafen.xiaoyoulu.dto.UserMessageDTO;
import io.galvafen.xiaoyoulu.entity.ListUserInfo;
import io.galvafen.xiaoyoulu.entity.MessageDataInfo;
import io.galvafen.xiaoyoulu.entity.NotiFicationJPushinfo;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.activity.message.MessageBoxActivity;
import io.galvafen.xiaoyoulu.ui.activity.message.SendMessageActivity;
import io.galvafen.xiaoyoulu.ui.activity.message.SystemMessagesActivity;
import io.galvafen.xiaoyoulu.ui.adapter.MessageBaseListAadpter;
import io.galvafen.xiaoyoulu.ui.event.JPushAuthenticationMessageEvent;
import io.galvafen.xiaoyoulu.ui.event.JPushDeleteSystemMessageEvent;
import io.galvafen.xiaoyoulu.ui.event.JPushMessageSystemMessage;
import io.galvafen.xiaoyoulu.ui.event.JPushMessageUserChatMessage;
import io.galvafen.xiaoyoulu.ui.event.JPushSendMessageUserChatEvent;
import io.galvafen.xiaoyoulu.ui.event.JPushSystemMessageReaderNumEvent;
import io.galvafen.xiaoyoulu.ui.event.JPushUserChatMessageReaderNumEvent;
import io.galvafen.xiaoyoulu.ui.listener.DeleteMessageListener;
import io.galvafen.xiaoyoulu.ui.listener.OnItemClickLitener;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MessagesFragment extends BaseFragment implements
		View.OnClickListener, OnItemClickLitener, DeleteMessageListener,
		SwipeRefreshLayout.OnRefreshListener {

	private ImageButton btn_titleRight;
	private RecyclerView rcv_message;

	private String LoginUserId;
	private MessageBaseListAadpter newMessageListAdapter;
	private SwipeRefreshLayout refresh_view;
	private RelativeLayout view_loading;
	private TextView tv_empty_view, tv_red;
	private Bundle savedState;
	private List<MessageDataInfo> messageDataInfoList = new ArrayList<>();
	private MessageNewListDTO messageDto;
	private MainActivitys mainActivity;
	private Logger logger = LoggerFactory.getLogger(MessagesFragment.class);
	private String MessageFlagKey;
	private List<JPushMessage> cacheMessageDataList = new ArrayList<>();
	private List<Integer> cacheMessageIndex = new ArrayList<>();

	public MessagesFragment() {
		if (null == getArguments()) {
			setArguments(new Bundle());
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_messages;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		restoreStateFromArguments();
	}

	@Override
	protected void initView() {
		mainActivity = ((MainActivitys) getActivity());
		tv_red = mainActivity.getMessageDot();
		refresh_view = (SwipeRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		view_loading = (RelativeLayout) getView().findViewById(
				R.id.view_loading);
		rcv_message = (RecyclerView) getView().findViewById(R.id.rcv_message);
		rcv_message.setLayoutManager(new LinearLayoutManager(getActivity()));
		rcv_message.setItemAnimator(new SlideInLeftAnimator());
		rcv_message.getItemAnimator().setAddDuration(300);
		rcv_message.getItemAnimator().setRemoveDuration(300);
		tv_empty_view = (TextView) getView().findViewById(R.id.tv_empty_view);
		btn_titleRight = (ImageButton) getView().findViewById(
				R.id.btn_titleRight);
		newMessageListAdapter = new MessageBaseListAadpter(getActivity(),
				messageDataInfoList, this);
		newMessageListAdapter.setOnItemClickLitener(this);
		rcv_message.setAdapter(newMessageListAdapter);
	}

	@Override
	protected void initListener() {
		btn_titleRight.setOnClickListener(this);
		refresh_view.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		messageDto = new MessageNewListDTO();
		messageDto.setMessageData(messageDataInfoList);
		LoginUserId = AppContext.getInstance().getUserID();
		refresh_view
				.setColorSchemeColors(getResources().getColor(
						R.color.loading_color_yellow));
		MessageFlagKey = "cache_is_http_message_data"
				+ AppContext.getInstance().getUserInfo().getPhone();
		view_loading.setVisibility(View.GONE);
		getMessageData();
	}

	private void getMessageData() {
		view_loading.setVisibility(View.VISIBLE);
		getSystemMessage();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStateToArguments();
	}

	private void saveStateToArguments() {
		if (null != getView())
			savedState = saveState();
		if (null != savedState) {
			Bundle b = getArguments();
			b.putBundle("MESSAGE_BUNDLE", savedState);
		}
	}

	private boolean restoreStateFromArguments() {
		Bundle b = getArguments();
		savedState = b.getBundle("MESSAGE_BUNDLE");
		if (null != savedState) {
			restoreState();
			return true;
		}
		return false;
	}

	private void restoreState() {
		if (null != savedState) {
			getFragmenStateData(savedState);
		}
	}

	private void getFragmenStateData(Bundle savedInstanceState) {
		MessageNewListDTO dto = (MessageNewListDTO) savedInstanceState
				.getSerializable("messageDto");
		if (null != dto) {
			if (null != dto.getMessageData()) {
				messageDataInfoList.clear();
				messageDataInfoList.addAll(dto.getMessageData());
				messageDto.setMessageData(messageDataInfoList);
				setEmptyView();
			}
		}
	}

	private Bundle saveState() {
		Bundle state = new Bundle();
		state.putSerializable("messageDto", messageDto);
		return state;
	}

	@Subscribe
	public void onJPushDeleteSystemMessageEvent(JPushDeleteSystemMessageEvent event) {
		MessageDataInfo info = messageDataInfoList.get(0);
		if (!event.isReader()){
			if (info.getIsReadNum()>0){
				info.setIsReadNum(info.getIsReadNum()-1);
			}
		}
		info.getData().remove(event.getIndex());
		newMessageListAdapter.notifyItemChanged(0);
		if (info.getData().size() <= 0) {
			newMessageListAdapter.remove(0);
		}
		setEmptyView();
	}


	@Subscribe
	public void onJPushUserChatMessageReaderNumEvent(JPushUserChatMessageReaderNumEvent event) {
		int index = XiaoYouLuUtil.getMessageInfoListIndex(messageDataInfoList, event.getFromUserId(), event.getToUserID());
		if (index != -1) {
			messageDataInfoList.get(index).setIsReadNum(0);
		}
		setEmptyView();
	}

	@Subscribe
	public void onJPushAuthenticationMessageEvent(JPushAuthenticationMessageEvent event) {
		getMessageData();
	}

	@Subscribe
	public void onJPushSystemMessageReaderNumEvent(JPushSystemMessageReaderNumEvent event) {
		if (event.getIndex() >= 0){
			MessageDataInfo info = messageDataInfoList.get(0);
			if (info.getIsReadNum() > 0){
				info.setIsReadNum(info.getIsReadNum() - 1);
				info.getData().get(event.getIndex()).setIsReader(true);
			}
			setEmptyView();
		}
	}

	@Subscribe
	public void onJPushMessageSystemMessage(JPushMessageSystemMessage jpushMessage) {
		if (existSystemJPushMessage(jpushMessage.getjPushMessage())) {

			JPushInterface.clearNotificationById(getActivity(), jpushMessage.getjPushMessage().getNotiFicationId());
		} else {
			if (messageDataInfoList.size() > 0) {
				if (StringUtils.equals(messageDataInfoList.get(0).getId(), "0")){
					addJPushDetailList(true, 0, jpushMessage.getjPushMessage(), false);
				}else {
					messageDataInfoList.add(0, createMessageDataInfo(jpushMessage.getjPushMessage(), false, true));
				}
			} else {
				messageDataInfoList.add(createMessageDataInfo(jpushMessage.getjPushMessage(), false, true));
			}
			setEmptyView();
			notificationMessage(jpushMessage.getjPushMessage());
		}
	}

	@Subscribe
	public void onJPushSendMessageUserChatEvent(JPushSendMessageUserChatEvent event) {
		if (existUserCahtJPushMessage(event.getjPushMessage())) {
			JPushInterface.clearNotificationById(getActivity(), event.getjPushMessage().getNotiFicationId());
		} else {
			int index = XiaoYouLuUtil.getMessageInfoListIndex(messageDataInfoList, event.getToUserId(), event.getFromUserId());
			addUserChatMessage(index, event.getjPushMessage(), true);
			setEmptyView();
		}
	}

	@Subscribe
	public void onJPushMessageUserChatMessage(JPushMessageUserChatMessage event) {
		if (!existUserCahtJPushMessage(event.getjPushMessage())) {
			int index = XiaoYouLuUtil.getMessageInfoListIndex(messageDataInfoList, event.getToUserId(), event.getFromUserId());
			addUserChatMessage(index, event.getjPushMessage(), false);
			setEmptyView();
		}
	}

	private void addUserChatMessage(int index, JPushMessage jPushMessage, boolean isSend) {
		if (index == -1 && messageDataInfoList.size() > 0) {
			String messagInfoId = messageDataInfoList.get(0).getId();
			if (jPushMessage.isVerify()) {
				messageDataInfoList.add(createMessageDataInfo(jPushMessage, isSend, false));
				return;
			}
			if (StringUtils.equals(messagInfoId, "0")) {
				messageDataInfoList.add(1, createMessageDataInfo(jPushMessage, isSend, false));
			} else {
				messageDataInfoList.add(0, createMessageDataInfo(jPushMessage, isSend, false));
			}
		} else if (index == -1 && messageDataInfoList.size() <= 0) {
			messageDataInfoList.add(createMessageDataInfo(jPushMessage, isSend, false));
		} else {
			addJPushDetailList(false, index, jPushMessage, isSend);
		}
		notificationMessage(jPushMessage);
	}

	private void addJPushDetailList(boolean isSystemMessage, int index, JPushMessage jPushMessage, boolean isSend) {
		MessageDataInfo info = messageDataInfoList.get(index);
		if (!isSend) {
			info.setIsReadNum(info.getIsReadNum() + 1);
		}
		if (isSystemMessage){
			info.getData().add(0, jPushMessage);
		}else{
			info.getData().add(jPushMessage);
		}
	}

	private MessageDataInfo createMessageDataInfo(JPushMessage jPushMessage, boolean isSend, boolean isSystemMessage) {
		MessageDataInfo info = new MessageDataInfo();
		info.setData(new ArrayList<JPushMessage>());
		info.getData().add(jPushMessage);
		if (!isSend && !jPushMessage.isReader()) {
			info.setIsReadNum(1);
		}
		if (isSystemMessage){
			info.setId("0");
		}else{
			info.setId(createMessageDataInfoId(jPushMessage));
		}
		return info;
	}

	private String createMessageDataInfoId(JPushMessage jPushMessage) {
		String fromUserID = jPushMessage.getFormUserId();
		String loginUserId = AppContext.getInstance().getUserID();
		return !StringUtils.equals(fromUserID, loginUserId) ? fromUserID
				+ loginUserId : loginUserId + jPushMessage.getToUserId();
	}

	// 系统消息是否已存在于列表中
	private boolean existSystemJPushMessage(JPushMessage jPushMessage) {
		return messageDataInfoList.size() > 0 ? !StringUtils.equals(
				messageDataInfoList.get(0).getId(), "0") ? false :
				existJPushMessage(messageDataInfoList.get(0), jPushMessage.getId())
				: false;
	}

	private boolean existJPushMessage(MessageDataInfo info, String messagId) {
		boolean isExist = false;
		for (JPushMessage jPushMessage : info.getData()) {
			if (StringUtils.equals(jPushMessage.getId(), messagId)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	private boolean existUserCahtJPushMessage(JPushMessage jPushMessage) {
		int index = XiaoYouLuUtil.existUserChatMessageId(messageDataInfoList,
				jPushMessage.getToUserId(), jPushMessage.getFormUserId());
		return	(index != -1) ? existJPushMessage(messageDataInfoList.get(index), jPushMessage.getId())
				: false ;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getAppContext(),
				SendMessageActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(
				R.anim.abc_slide_in_bottom,R.anim.abc_slide_out_bottom);
	}

	private void setEmptyView() {

		if (messageDataInfoList.size() > 0)
			tv_empty_view.setVisibility(View.GONE);
		else
			tv_empty_view.setVisibility(View.VISIBLE);
		newMessageListAdapter.notifyDataSetChanged();
		upDataMessageCount();
		XiaoYouLuUtil.setRedReminder(
				XiaoYouLuUtil.isRedReminder(messageDataInfoList), tv_red);
	}

	@Override
	public void deleteMessgeData(int index) {
		MessageDataInfo info = messageDataInfoList.get(index);
		String messageInfoId = info.getId();
		UIHelper.showLoadingView(getActivity(), "正在删除消息...");
		if (StringUtils.equals(messageInfoId, "0")) {
			deleteSystemMessage(index);
		} else {
			String deleteUserId = getFromUserId(info);
			if (deleteUserId != null)
				deleteMessageUserMessage(deleteUserId, index);
			else
				deleteListMessage(index);

		}
	}

	private String getFromUserId(MessageDataInfo info) {
		for (JPushMessage jPushMessage : info.getData()) {
			String formUserId = jPushMessage.getFormUserId();
			String userId = AppContext.getInstance().getUserID();
			if (StringUtils.equals(formUserId, userId)) {
				formUserId = jPushMessage.getToUserId();
			}
			return formUserId;
		}
		return null;
	}

	private void deleteListMessage(int index) {
		XiaoYouLuUtil.clearNotification(messageDataInfoList.get(index).getData());
		newMessageListAdapter.remove(index);
		setEmptyView();
	}

	private void deleteMessageUserMessage(String userId, final int index) {
		// 推送可能在请求期间插入新会话, 删除时按会话对象重新查找位置
		final MessageDataInfo info = messageDataInfoList.get(index);
		UserModule.getDeleteUserMessage(userId, new HttpResponseListener() {
			@Override
			public void onSuccess(HttpResponse response) {
				if (messageDataInfoList.contains(info))
					deleteListMessage(messageDataInfoList.indexOf(info));
			}

			@Override
			public void onFailure(HttpError error) {
				super.onFailure(error);
				if (StringUtils.isNotEmpty(error.getMessage())
						&& StringUtils.equals(error.getMessage(),
						"数据不存在!")) {
					if (messageDataInfoList.contains(info))
						deleteListMessage(messageDataInfoList.indexOf(info));
				} else {
					XiaoYouLuUtil.isMoreLogin(getActivity(), error);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				UIHelper.hideLoadingView();
			}
		});
	}

	private void deleteSystemMessage(final int index) {
		UserModule.getClearSystemMessage(new HttpResponseListener() {
			@Override
			public void onSuccess(HttpResponse response) {
				deleteListMessage(index);
			}

			@Override
			public void onFailure(HttpError error) {
				if (StringUtils.isNotEmpty(error.getMessage())
						&& StringUtils.equals(error.getMessage(),
						"数据不存在!")) {
					deleteListMessage(index);
				} else {
					XiaoYouLuUtil.isMoreLogin(getActivity(), error);
				}
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				UIHelper.hideLoadingView();
			}
		});
	}

	@Override
	public void onItemClick(View view, int position) {
		MessageDataInfo info = messageDataInfoList.get(position);

		JPushInterface.clearAllNotifications(getActivity());
		XiaoYouLuUtil.clearNotificationAll(getActivity());

		if (StringUtils.equals(info.getId(), "0")) {
			messageIntentActivity(false, info, position);
		} else {
			info.setIsReadNum(0);
			setJPushMessageReader(info);
			messageIntentActivity(true, info, position);
			newMessageListAdapter.notifyItemChanged(position);
		}
		setEmptyView();
	}

	private void setJPushMessageReader(MessageDataInfo info) {
		for (JPushMessage message : info.getData()) {
			message.setIsReader(true);
		}
	}

	private String getToUserID(List<JPushMessage> jPushMessageList) {
		for (JPushMessage jPushMessage : jPushMessageList) {
			return !StringUtils.equals(LoginUserId,
					jPushMessage.getFormUserId()) ? jPushMessage
					.getFormUserId() : jPushMessage.getToUserId();
		}
		return null;
	}

	private String getToUserName(List<JPushMessage> jPushMessageList) {
		for (JPushMessage jPushMessage : jPushMessageList) {
			return !StringUtils.equals(LoginUserId,
					jPushMessage.getFormUserId()) ? jPushMessage
					.getFormUserName() : jPushMessage.getToUserName();
		}
		return null;
	}

	// 进入详情页面
	private void messageIntentActivity(boolean isUserMessage,
			MessageDataInfo info, int index) {
		Intent intent = new Intent();
		intent.putExtra("intent_MessageBoxNewActivity_data", info);
		intent.putExtra("intent_MessageBoxNewActivity_index", index);
		if (isUserMessage) {
			ListUserInfo userInfo = new ListUserInfo();
			userInfo.setId(getToUserID(info.getData()));
			userInfo.setName(getToUserName(info.getData()));
			intent.putExtra("from_user_data", userInfo);
			intent.setClass(getActivity(), MessageBoxActivity.class);
		} else {
			intent.setClass(getActivity(), SystemMessagesActivity.class);
		}
		startActivity(intent);
	}

	private void getHttpMessageData() {
		UserModule.getMessageList(new HttpResponseListener() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(HttpResponse response) {
				UserMessageDTO dto = response
						.convert(UserMessageDTO.class);
				handlerUserMessageDTO(dto);
			}

			@Override
			public void onFailure(HttpError error) {
				super.onFailure(error);
				setEmptyView();
				XiaoYouLuUtil.isMoreLogin(getActivity(), error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				refresh_view.setRefreshing(false);
				view_loading.setVisibility(View.GONE);
			}
		});
	}

	private void handlerUserMessageDTO(UserMessageDTO dto) {
		if (null != dto) {
			if (null != dto.getData()) {
				setMessageDataInfo(dto.getData());
			}
		}
	}

	private void setMessageDataInfo(
			List<List<JPushMessage>> listData) {
		for (int i = 0; i < listData.size(); i++) {
			MessageDataInfo info = getMessageDataInfo(listData.get(i), false);
			messageDataInfoList.add(info);
		}
		messageDto.setMessageData(messageDataInfoList);
		setEmptyView();
		Config.putBoolean(MessageFlagKey,false);
		XiaoYouLuUtil.setJPushMessageAlias();
	}

	private void getSystemMessage() {
		UserModule.getSysttemMessage(new HttpResponseListener() {
			@Override
			public void onSuccess(HttpResponse response) {
				SystemJPushMessageDTO dto = response
						.convert(SystemJPushMessageDTO.class);
				handlerSystemMessageDTO(dto);
				getHttpMessageData();
			}

			@Override
			public void onFailure(HttpError error) {
				super.onFailure(error);
				setEmptyView();
				view_loading.setVisibility(View.GONE);
				refresh_view.setRefreshing(false);
				XiaoYouLuUtil.isMoreLogin(getActivity(), error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void handlerSystemMessageDTO(SystemJPushMessageDTO dto) {
		messageDataInfoList.clear();
		if (null != dto) {
			if (null != dto.getData()) {
				if (dto.getData().size()>0){
					MessageDataInfo info = getMessageDataInfo(dto.getData(), true);
					Collections.reverse(info.getData());
					setMessageIsReaader(info, true);
					messageDataInfoList.add(info);
					messageDto.setMessageData(messageDataInfoList);
				}
			}
		}
	}

	private void setMessageIsReaader(MessageDataInfo data, boolean isSystemMessage) {
		String loginUserId = AppContext.getInstance().getUserID();
		List<JPushMessage> jPushMessageList = data.getData();
		for (JPushMessage jPushMessage : jPushMessageList) {
			if (isSystemMessage){
				data.setId("0");

			}else{
				data.setId(jPushMessage.getFormUserId()+jPushMessage.getToUserId());
			}
			if (StringUtils.equals("0", jPushMessage.getIsRead())
					&& !StringUtils.equals(loginUserId,
							jPushMessage.getFormUserId())) {
				jPushMessage.setIsReader(false);
				data.setIsReadNum(data.getIsReadNum() + 1);
			} else {
				jPushMessage.setIsReader(true);
			}
		}
	}

	private MessageDataInfo getMessageDataInfo(
			List<JPushMessage> jPushMessageList, boolean isSystemMessage) {
		MessageDataInfo data = new MessageDataInfo();
		data.setData(new ArrayList<JPushMessage>());
		Collections.reverse(jPushMessageList);
		data.setData(jPushMessageList);
		data.setIsReadNum(0);
		if (isSystemMessage){
			data.setId("0");
		}else{
			setMessageIsReaader(data, isSystemMessage);
		}
		return data;
	}

	private void upDataMessageCount() {
		int unreadCount = 0;
		for (int j = 0; j < messageDataInfoList.size(); j++) {
			MessageDataInfo info = messageDataInfoList.get(j);
			if (info.getIsReadNum() > 0) {
				unreadCount += info.getIsReadNum();
			}
		}
		ShortcutBadger.with(AppContext.getInstance()).count(unreadCount);
	}

	private void notificationMessage(JPushMessage jPushMessage) {
		if (!jPushMessage.isVerify() && !jPushMessage.isSendMessage()) {
			int notificationId = Integer.parseInt(jPushMessage.getId());
			// 记下通知, 供清除通知和点击通知(SuperXIaoYouLuJPushReceiver)时查找
			jPushMessage.setNotiFicationId(notificationId);
			NotiFicationJPushinfo notiFicationJPushinfo = new NotiFicationJPushinfo();
			notiFicationJPushinfo.setNotiFicationId(notificationId);
			notiFicationJPushinfo.setjPushMessage(jPushMessage);
			AppContext.getInstance().getNotiFicationJPushinfoList().add(notiFicationJPushinfo);
			NotificationManager nm = (NotificationManager) getActivity()
					.getSystemService(
					Context.NOTIFICATION_SERVICE);
			Notification n = new Notification(R.drawable.ic_launcher, "你有一条新消息",
					System.currentTimeMillis());
			n.flags = Notification.FLAG_AUTO_CANCEL;
			Intent it = new Intent(getActivity(), MainActivitys.class);
			it.putExtra("name", "name:" + notificationId);
			PendingIntent pi = PendingIntent.getActivity(getActivity(), 100,
					it, PendingIntent.FLAG_CANCEL_CURRENT);
			if (StringUtils.equals(jPushMessage.getType(), "2")) {
				n.setLatestEventInfo(getActivity(), "校友录",
						jPushMessage.getFormUserName()
								+ jPushMessage.getMessage(), pi);
			} else {
				n.setLatestEventInfo(getActivity(), "校友录",
						jPushMessage.getFormUserName() + ":"
								+ jPushMessage.getMessage(), pi);
			}
			nm.notify(notificationId, n);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		upDataMessageCount();
		resumeMessageData();
		MobclickAgent.onResume(getActivity());
	}

	private void resumeMessageData() {
		if ((null == messageDto || null == messageDataInfoList)) {
			if (restoreStateFromArguments())
				restoreState();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		upDataMessageCount();
		saveStateToArguments();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		saveStateToArguments();
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		getSystemMessage();
	}
}
