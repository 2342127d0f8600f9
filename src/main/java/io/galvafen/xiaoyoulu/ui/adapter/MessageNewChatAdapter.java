/*
 * Renders a chat conversation as a list with three row layouts: messages sent by the logged-in
 * user, messages from the other party, and verification hints. getItemViewType picks the layout
 * from the message's posts id and by comparing its sender id with the logged-in user id. getView
 * inflates that layout only for a new row and stores a holder in the view's tag; refreshData then
 * fills the holder for each position. Every holder shows a timestamp only when a message comes
 * more than five minutes after the one before it. The two chat holders also clear the message's
 * pending push notification, and tapping an avatar opens the schoolmate profile screen.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.ui.activity.schoolfellow.SchoolmateInfoActivity;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageNewChatAdapter extends BaseAdapter {

	/**
	 * Backing list shared with the caller; positions index it directly, and isMoreThanFive also
	 * reads the element before each position.
	 */
	private List<JPushMessage> jPushMessageList;
	private LayoutInflater layoutInflater;
	private Logger logger = LoggerFactory.getLogger(MessageNewChatAdapter.class);
	/**
	 * View type codes returned by getItemViewType; each must stay below the value returned by
	 * getViewTypeCount so ListView can recycle rows by type.
	 */
	private int IS_MY_MESSAGE = 1;// 代表自己
	private int IS_FRIEND_MESSAGE = 2;// 代表好友
	private int IS_VERIFY = 3; // 代表是验证消息提示
	private Activity activity;
	/**
	 * Avatar URL of the logged-in user, read once here, so a later change to the user info shows
	 * only in a newly built adapter.
	 */
	private String userPhoto;

	public MessageNewChatAdapter(Activity activity, List<JPushMessage> jPushMessageList) {
		this.activity = activity;
		this.jPushMessageList = jPushMessageList;
		this.layoutInflater = LayoutInflater.from(activity);
		// Requires AppContext to already hold the user info when the adapter is created.
		userPhoto = AppContext.getInstance().getUserInfo().getHeadimg();
	}

	@Override
	public int getCount() {
		return jPushMessageList.size();
	}

	@Override
	public JPushMessage getItem(int position) {
		return jPushMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		JPushMessage jPushMessage = getItem(position);
		String fromUserId = jPushMessage.getFormUserId();
		String userId = AppContext.getInstance().getUserID();
		// A message whose posts id is "0" is a verification hint, except for the one fixed message
		// text, which falls through and is drawn as an ordinary bubble from its sender.
		if (StringUtils.equals(jPushMessage.getPostsId(), "0") && !StringUtils.equals(jPushMessage.getMessage(), "我通过了你的好友验证请求，现在我们可以开始聊天了")) {
			return IS_VERIFY;
		}
		// Compares the sender id with the logged-in id to decide whether the bubble uses the
		// own-message layout or the friend layout.
		if (StringUtils.equals(fromUserId, userId)) {
			return IS_MY_MESSAGE;
		} else {
			return IS_FRIEND_MESSAGE;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than every code getItemViewType can return, which is at most 3.
		return 4; // 消息种类
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataHolder dataHolder;
		// The layout is chosen only when inflating; a recycled convertView is reused as it is,
		// relying on ListView to hand back a view of the same type for this position.
		if (convertView == null) {
			int type = getItemViewType(position);
			if (type == IS_MY_MESSAGE) {
				convertView = layoutInflater.inflate(R.layout.item_chat_me, null);
				dataHolder = new DataHolderMyMessage(convertView);
			} else if (type == IS_FRIEND_MESSAGE) {
				convertView = layoutInflater.inflate(R.layout.item_chat_other, null);
				dataHolder = new DataHolderfriendMessage(convertView);
			} else {
				convertView = layoutInflater.inflate(R.layout.item_chat_verify, null);
				dataHolder = new DataHolderVerifyHint(convertView);
			}
			convertView.setTag(dataHolder);
		} else {
			dataHolder = (DataHolder) convertView.getTag();
		}
		// Runs for both fresh and recycled views, so each bind rewrites every widget the holder
		// owns.
		dataHolder.refreshData(position);

		return convertView;
	}

	/**
	 * Formats the timestamp through XiaoYouLuUtil, then deletes the literal 今天 text wherever it
	 * appears; any other formatted date is returned unchanged.
	 */
	private String getDate(String toFormatDate) {
		String date = XiaoYouLuUtil.formatDateTime(toFormatDate);

		if (date.contains("今天")) {
			date = date.replaceAll("今天", "");
		}
		return date;
	}

	/**
	 * initView looks up the widgets once per inflated view; refreshData rebinds them for whatever
	 * position the row now shows.
	 */
	public interface DataHolder {
		public void initView(View convertView);

		public void refreshData(int position);
	}

	class DataHolderMyMessage implements DataHolder, View.OnClickListener {
		private TextView tv_message_time;
		private TextView tv_chat_me;
		private CircleImageView item_iv_photoUrl_me;
		/**
		 * Message bound most recently, so onClick acts on the row currently shown and not the one
		 * it was inflated for.
		 */
		private JPushMessage jPushMessage;

		public DataHolderMyMessage(View view) {
			initView(view);
		}

		@Override
		public void initView(View view) {
			item_iv_photoUrl_me = (CircleImageView) view.findViewById(R.id.item_iv_photoUrl_me);
			tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
			tv_chat_me = (TextView) view.findViewById(R.id.tv_chat_me);
			item_iv_photoUrl_me.setOnClickListener(this);
		}

		@Override
		public void refreshData(int position) {
			jPushMessage = getItem(position);
			// Logs the whole message at error level on every bind.
			logger.e(jPushMessage.toString());
			int notiFicationId = jPushMessage.getNotiFicationId();

			tv_chat_me.setText(jPushMessage.getMessage());

			if (isMoreThanFive(position)) {
				tv_message_time.setVisibility(View.VISIBLE);
				tv_message_time.setText(getDate(jPushMessage.getCreatedAt()));
			} else {
				tv_message_time.setVisibility(View.GONE);
			}

			// A non-zero id marks a system notification still showing for this message; it is
			// cleared and the id is set to 0 on the shared list item, so later binds skip the
			// call.
			if (notiFicationId != 0) {
				JPushInterface.clearNotificationById(AppContext.getInstance(), notiFicationId);
				jPushMessage.setNotiFicationId(0);
			}
			
			// Own bubbles always show the cached userPhoto, never an avatar field from the
			// message.
			GImageLoader.getInstance().displayImage(userPhoto, item_iv_photoUrl_me, XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
		}

		@Override
		public void onClick(View v) {

			// Passes the message's sender and recipient ids; for an own bubble the sender is the
			// logged-in user.
			actionSchoolmateInfoActivity(jPushMessage.getFormUserId(), jPushMessage.getToUserId());
		}
	}

	class DataHolderfriendMessage implements DataHolder, View.OnClickListener {
		private TextView tv_message_time;
		private TextView tv_chat_other;
		private CircleImageView item_iv_photoUrl_other;
		private JPushMessage jPushMessage;

		public DataHolderfriendMessage(View view) {
			initView(view);
		}

		@Override
		public void initView(View view) {
			item_iv_photoUrl_other = (CircleImageView) view.findViewById(R.id.item_iv_photoUrl_other);
			tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
			tv_chat_other = (TextView) view.findViewById(R.id.tv_chat_other);
			item_iv_photoUrl_other.setOnClickListener(this);

		}

		@Override
		public void refreshData(int position) {
			jPushMessage = getItem(position);
			logger.e(jPushMessage.toString());
			int notiFicationId = jPushMessage.getNotiFicationId();

			tv_chat_other.setText(jPushMessage.getMessage());
			if (isMoreThanFive(position)) {
				tv_message_time.setVisibility(View.VISIBLE);
				tv_message_time.setText(getDate(jPushMessage.getCreatedAt()));
			} else {
				tv_message_time.setVisibility(View.GONE);
			}
			if (notiFicationId != 0) {
				JPushInterface.clearNotificationById(AppContext.getInstance(), notiFicationId);
				jPushMessage.setNotiFicationId(0);
			}

			// Friend bubbles load the avatar stored on the message for its sender.
			GImageLoader.getInstance().displayImage(jPushMessage.getFormUserHeadimg(), item_iv_photoUrl_other,
					XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
		}

		@Override
		public void onClick(View v) {
			actionSchoolmateInfoActivity(jPushMessage.getFormUserId(), jPushMessage.getToUserId());
		}
	}

	/**
	 * Verification rows only show text and an optional time; they take no clicks and clear no
	 * notifications.
	 */
	class DataHolderVerifyHint implements DataHolder {
		TextView tv_time;
		TextView tv_hint;

		public DataHolderVerifyHint(View view) {
			initView(view);
		}

		@Override
		public void initView(View view) {
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		}

		@Override
		public void refreshData(int position) {
			JPushMessage jPushMessage = getItem(position);
			
			tv_hint.setText(jPushMessage.getMessage());
			if (isMoreThanFive(position)) {
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(getDate(jPushMessage.getCreatedAt()));
			} else {
				tv_time.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Opens the profile screen with bundle keys id, toUserId and isFriend set to "1", plus the
	 * activity_result_data extra, and starts it for a result with request code 15897, so the
	 * hosting activity gets the reply under that code.
	 */
	private void actionSchoolmateInfoActivity(String userId, String toUserId) {
		Intent intent = new Intent(activity, SchoolmateInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", userId);
		bundle.putString("toUserId", toUserId);
		bundle.putString("isFriend", "1");
		intent.putExtra("activity_result_data", "校友");
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 15897);
	}

	/**
	 * The first row always shows its time. Other rows compare the parsed times of this and the
	 * previous message. For example, 10:00:00 followed by 10:06:00 gives 360000 ms, which is above
	 * 300000, so the time is shown; 10:04:59 gives 299000 ms and it is hidden. A gap of exactly
	 * five minutes, or a negative gap, also hides it.
	 */
	private boolean isMoreThanFive(int position) {
		Date date_1;
		Date date_2;
		if (position == 0) {
			return true;
		}

		date_1 = convertDate(getItem(position).getCreatedAt());
		date_2 = convertDate(getItem(position - 1).getCreatedAt());

		long gap = date_1.getTime() - date_2.getTime();
		return gap > 5 * 60 * 1000;
	}

	/**
	 * Parses the "yyyy-MM-dd HH:mm:ss" form with a new SimpleDateFormat on each call, since that
	 * class keeps mutable state. On a ParseException it logs the message and returns null.
	 */
	private Date convertDate(String date) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.parse(date);
		} catch (ParseException e) {
			logger.e(e.getMessage());
		}
		return null;
	}

}
