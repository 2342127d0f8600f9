/*
 * Shows one private chat thread in a RecyclerView with two kinds of rows. getItemViewType compares
 * each message's sender id with the current user's id, giving IS_MY_MESSAGE for the user's own
 * messages and IS_FRIEND_MESSAGE for the rest. onCreateViewHolder inflates the "me" or "other"
 * layout for that type. onBindViewHolder picks refreshMeData or refreshFraendData by the holder's
 * class. Binding also clears a message's pending push notification through JPushInterface and sets
 * its stored notification id to 0, so later binds of the same message skip that step.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

/**
 * 私信聊天列表
 */
public class MessageChatAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater layoutInflater;

    private Logger logger;
    /**
     * The values 1 and 2 are what getItemViewType returns and what onCreateViewHolder compares
     * against.
     */
    private int IS_MY_MESSAGE = 1;
    private int IS_FRIEND_MESSAGE = 2;

    private List<JPushMessage> jPushMessageList;
    private String userPhoto;

    public MessageChatAdapter(Activity activity, List<JPushMessage> jPushMessageList) {
        this.logger = LoggerFactory.getLogger(MessageChatAdapter.class);
        this.activity = activity;
        this.jPushMessageList = jPushMessageList;
        this.layoutInflater = LayoutInflater.from(activity);
        this.userPhoto = AppContext.getInstance().getUserInfo().getHeadimg();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        logger.e("item类型"+viewType);
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than IS_MY_MESSAGE gets the other party's layout and holder.
        if (viewType == IS_MY_MESSAGE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_me, null);
            viewHolder = new DataHolderMyMessage(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_other, null);
            viewHolder = new DataHolderFriendMessage(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        JPushMessage jPushMessage = jPushMessageList.get(i);
        // The handler is chosen by holder class, which matches the view type because
        // onCreateViewHolder built the holder from that type.
        if(viewHolder instanceof DataHolderMyMessage) {
            refreshMeData((DataHolderMyMessage) viewHolder, jPushMessage);
        }else {
            refreshFraendData((DataHolderFriendMessage) viewHolder, jPushMessage);
        }
    }

    @Override
    public int getItemCount() {
        return jPushMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        JPushMessage jPushMessage = jPushMessageList.get(position);
        String fromUserId = jPushMessage.getFormUserId();
        String myUserId = AppContext.getInstance().getUserID();
        // The result is 1 when the sender is the current user and 2 otherwise.
        return StringUtils.equals(fromUserId, myUserId) ? IS_MY_MESSAGE:IS_FRIEND_MESSAGE;
    }


    class DataHolderFriendMessage extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView item_iv_photoUrl_other;
        private TextView tv_message_time, tv_chat_other;

        public DataHolderFriendMessage(View itemView) {
            super(itemView);
            initView(itemView);
        }

        public void initView(View convertView) {
            item_iv_photoUrl_other = (CircleImageView) convertView.findViewById(R.id.item_iv_photoUrl_other);
            tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            tv_chat_other = (TextView) convertView.findViewById(R.id.tv_chat_other);
        }

        @Override
        public void onClick(View v) {

        }
    }

    class DataHolderMyMessage extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView item_iv_photoUrl_me;
        private TextView tv_chat_me, tv_message_time;

        public DataHolderMyMessage(View itemView) {
            super(itemView);
            initView(itemView);
        }

        public void initView(View convertView) {
            item_iv_photoUrl_me = (CircleImageView) convertView.findViewById(R.id.item_iv_photoUrl_me);
            tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            tv_chat_me = (TextView) convertView.findViewById(R.id.tv_chat_me);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public void refreshFraendData(DataHolderFriendMessage friendMessage, JPushMessage jPushMessage) {
        int notiFicationId = jPushMessage.getNotiFicationId();
        friendMessage.tv_chat_other.setText(jPushMessage.getMessage());
        friendMessage.tv_message_time.setText(XiaoYouLuUtil.formatDateTime(jPushMessage.getCreatedAt()));
        // A notification id of 0 means there is nothing to clear. After a clear the id is set to
        // 0, so a message's notification is cleared once even when the row is bound many times.
        if(notiFicationId != 0) {
            JPushInterface.clearNotificationById(AppContext.getInstance(), notiFicationId);
            jPushMessage.setNotiFicationId(0);
        }
        GImageLoader.getInstance().displayImage(jPushMessage.getFormUserHeadimg(),
                friendMessage.item_iv_photoUrl_other, XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
    }

    public void refreshMeData(DataHolderMyMessage myMessage, JPushMessage jPushMessage) {
        int notiFicationId = jPushMessage.getNotiFicationId();
        myMessage.tv_chat_me.setText(jPushMessage.getMessage());
        myMessage.tv_message_time.setText(XiaoYouLuUtil.formatDateTime(jPushMessage.getCreatedAt()));
        if(notiFicationId != 0) {
            JPushInterface.clearNotificationById(AppContext.getInstance(), notiFicationId);
            jPushMessage.setNotiFicationId(0);
        }

        // The sender's avatar is used here as well; for these rows the sender id matched the
        // current user, so it is the user's own picture.
        GImageLoader.getInstance().displayImage(jPushMessage.getFormUserHeadimg(),
                myMessage.item_iv_photoUrl_me, XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
    }
    /**
     * Opens the schoolmate info screen with the given ids, an isFriend flag of "1" and a label.
     * The screen is started for a result, so the reply comes back to this activity tagged with
     * request code 15897.
     */
    private void actionSchoolmateInfoActivity(String id, String toUserID) {
        // 跳转到校友信息页面，带回数据
        Intent intent = new Intent(activity, SchoolmateInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("toUserId", toUserID);
        bundle.putString("isFriend", "1");
        intent.putExtra("activity_result_data", "校友");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 15897);

    }
}
