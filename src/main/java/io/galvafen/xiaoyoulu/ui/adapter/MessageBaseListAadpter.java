/*
 * Shows private-message conversations in a RecyclerView whose rows can be swiped open to reveal a
 * delete button. The base adapter asks getView for a holder and fillValues to bind a position, and
 * binding goes through setData. setData also registers the row's swipe layout with mItemManger so
 * the open or closed state follows the position. A conversation with id "0" is the system-message
 * row: it has a yellow name, a fixed icon and a summary of its first message. Other conversations
 * show the other party's name, avatar and latest message. Tapping a row closes open rows and
 * reports the position to onItemClickLitener. Tapping delete sends the position to the
 * DeleteMessageListener. The list changes through clear, remove and add, each of which sends the
 * matching change notice.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.MessageDataInfo;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.ui.listener.DeleteMessageListener;
import io.galvafen.xiaoyoulu.ui.listener.OnItemClickLitener;
import io.galvafen.xiaoyoulu.util.PostSendDate;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

/**
 * 私信列表数据Adatper
 */
public class MessageBaseListAadpter extends RecyclerViewBaseAdapter<MessageBaseListAadpter.MessageDataHolder> {
    private Activity context;
    private LayoutInflater inflater;

    /**
     * The caller's list is stored as given, and the add and remove methods change that same list.
     */
    private List<MessageDataInfo> messageList;
    /**
     * A delete tap calls this listener without a null check, so it must be set whenever delete
     * buttons can be tapped.
     */
    private DeleteMessageListener deleteMessageListener;
    /**
     * This listener is optional; row taps are forwarded only when it is not null.
     */
    private OnItemClickLitener onItemClickLitener;
    private Logger logger;

    public MessageBaseListAadpter(Activity context, List<MessageDataInfo> messageList, DeleteMessageListener deleteMessageListener) {
        this.logger = LoggerFactory.getLogger(MessageBaseListAadpter.class);
        this.context = context;
        this.messageList = messageList;
        this.deleteMessageListener = deleteMessageListener;
        this.inflater = LayoutInflater.from(context);
    }

    public void clear() {
        messageList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removing the last remaining item leaves size 0 and sends a full refresh; otherwise only that
     * row is reported removed, and later rows shift down one position.
     */
    public void remove(int position) {
        messageList.remove(position);
        if (messageList.size() <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    /**
     * The object is removed by equality, and the position only tells the view which row went away,
     * so both must refer to the same entry.
     */
    public void remove(MessageDataInfo object, int position) {
        messageList.remove(object);
        notifyItemRemoved(position);
    }

    public void add(int position, MessageDataInfo messageDataInfo) {
        messageList.add(position, messageDataInfo);
        notifyItemInserted(position);
    }

    public void add(MessageDataInfo messageDataInfo) {
        messageList.add(messageDataInfo);
        // After appending, the new item's index is size-1, so a list of 3 gets its new row at
        // position 3.
        notifyItemInserted(messageList.size() - 1);
    }

    public OnItemClickLitener getOnItemClickLitener() {
        return onItemClickLitener;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public MessageDataHolder getView() {
        return new MessageDataHolder(LayoutInflater.from(context).inflate(R.layout.item_listview_message, null));
    }

    @Override
    public int getSwipeLayoutResourceId() {
        // This id tells the swipe base adapter which child view of each row is the SwipeLayout.
        return R.id.swipe_layout;
    }

    @Override
    public void fillValues(MessageDataHolder viewHolder, int position) {
        setData(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    private void setData(MessageDataHolder dataHolder, int position) {
        MessageDataInfo dataInfo = messageList.get(position);
        // The row's swipe layout and position are handed to mItemManger, so a recycled view shows
        // the open or closed state of its current position and not its previous one.
        mItemManger.bind(dataHolder.swipeLayout, position);
        JPushMessage jPushMessage;
        // An id equal to "0" marks the system-message conversation; any other id is treated as a
        // chat with one user.
        if (StringUtils.equals(dataInfo.getId(), "0")) {
            dataHolder.tv_message_name.setTextColor(context.getResources().getColor(R.color.font_yellow));
            GImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_system_message, dataHolder.item_iv_photoUrl, XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
            // With no system messages there is placeholder text, and the time and unread views are
            // hidden. The return skips the unread and time code below, which would otherwise read
            // a message.
            if (dataInfo.getData().size() <= 0) {
                dataHolder.tv_message_name.setText("系统消息");
                dataHolder.tv_message_content.setText("暂无系统消息");
                dataHolder.tv_message_time.setVisibility(View.GONE);
                dataHolder.tv_unread_hint.setVisibility(View.INVISIBLE);
                return;
            }
            // The system row summarizes the first element of its data, while chat rows use the
            // last.
            jPushMessage = dataInfo.getData().get(0);
            dataHolder.tv_message_name.setText("系统消息");
            dataHolder.tv_message_content.setText(getSystemMessageType(jPushMessage));
            dataHolder.tv_message_time.setVisibility(View.VISIBLE);

        } else {
            // The newest chat message is the last element, so 5 messages give index 4; this branch
            // needs at least one message.
            jPushMessage = dataInfo.getData().get(dataInfo.getData().size() - 1);
            dataHolder.tv_message_name.setTextColor(context.getResources().getColor(R.color.font_black));
            dataHolder.tv_message_time.setVisibility(View.VISIBLE);
            dataHolder.tv_message_name.setText(getFromMessageUserName(jPushMessage));
            dataHolder.tv_message_content.setText(jPushMessage.getMessage());
            GImageLoader.getInstance().displayImage(getFromMessageUserHeadimg(jPushMessage), dataHolder.item_iv_photoUrl, XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
        }
        // A non-zero unread count is shown as a number. INVISIBLE, rather than GONE, keeps the
        // badge's space in the layout.
        if (dataInfo.getIsReadNum() != 0) {
            dataHolder.tv_unread_hint.setVisibility(View.VISIBLE);
            dataHolder.tv_unread_hint.setText(dataInfo.getIsReadNum() + "");
        } else {
            dataHolder.tv_unread_hint.setVisibility(View.INVISIBLE);
        }
        // Every occurrence of "今天" is stripped from the friendly date, so a message from today
        // shows only the rest of that text.
        String time = new PostSendDate(jPushMessage.getCreatedAt()).toFriendlyDate(true);
        if (time.contains("今天")) {
            time = time.replaceAll("今天", "");
        }
        dataHolder.tv_message_time.setText(time);
    }

    /**
     * When the sender is someone else, the sender's name is returned; when the sender is the
     * current user, the recipient's name is returned. Either way the row names the other party.
     */
    private String getFromMessageUserName(JPushMessage jPushMessage) {
        String myUserId = AppContext.getInstance().getUserID();
        if (!StringUtils.equals(jPushMessage.getFormUserId(), myUserId)) {
            return jPushMessage.getFormUserName();
        } else {
            return jPushMessage.getToUserName();
        }

    }

    /**
     * This uses the same sender test as the name, so the avatar always matches the name shown.
     */
    private String getFromMessageUserHeadimg(JPushMessage jPushMessage) {
        String myUserId = AppContext.getInstance().getUserID();
        if (!StringUtils.equals(jPushMessage.getFormUserId(), myUserId)) {
            return jPushMessage.getFormUserHeadimg();
        } else {
            return jPushMessage.getToUserHeadimg();
        }

    }

    /**
     * The type string is parsed with Integer.valueOf, so a non-numeric type throws
     * NumberFormatException. Types 1 to 4 add a phrase after the sender's name, and any other
     * number returns the name alone.
     */
    private String getSystemMessageType(JPushMessage jPushMessage) {
        String type = "";
        switch (Integer.valueOf(jPushMessage.getType())) {
            case 1:
                //单聊
                type = "  给你发送消息";
                break;
            case 2:
                //添加好友
                type = "  想加你为好友";
                break;
            case 3:
                //回复帖子
                type = "  回复了你的帖子";
                break;
            case 4:
                type = "  你的发帖已被屏蔽";
                break;
        }
        return jPushMessage.getFormUserName() + type;

    }

    class MessageDataHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SwipeLayout swipeLayout;
        private ImageView item_iv_photoUrl;
        private Button btn_delete_message;
        private TextView tv_message_name;
        private TextView tv_message_time;
        private TextView tv_message_content;
        private TextView tv_unread_hint;
        private LinearLayout ll_message_layout;

        /**
         * The delete button and the row body both send taps to this holder's onClick, which tells
         * them apart by view id.
         */
        public MessageDataHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            item_iv_photoUrl = (ImageView) itemView.findViewById(R.id.item_iv_photoUrl);
            tv_message_name = (TextView) itemView.findViewById(R.id.tv_message_name);
            tv_message_content = (TextView) itemView.findViewById(R.id.tv_message_content);
            tv_message_time = (TextView) itemView.findViewById(R.id.tv_message_time);
            btn_delete_message = (Button) itemView.findViewById(R.id.btn_delete_message);
            tv_unread_hint = (TextView) itemView.findViewById(R.id.tv_unread_hint);
            ll_message_layout = (LinearLayout) itemView.findViewById(R.id.ll_message_layout);
            btn_delete_message.setOnClickListener(this);
            ll_message_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_message_layout:
                    // Open rows are closed before the click is forwarded, so no row is left swiped
                    // open when another screen opens.
                    MessageBaseListAadpter.this.closeAllItems();
                    if (onItemClickLitener != null) {
                        onItemClickLitener.onItemClick(ll_message_layout, getLayoutPosition());
                    }
                    break;
                case R.id.btn_delete_message:
                    // getLayoutPosition gives the row's current position in the layout, and the
                    // swipe layout is closed after the listener is told.
                    deleteMessageListener.deleteMessgeData(getLayoutPosition());
                    swipeLayout.close(true);
                    break;
            }
        }
    }
}
