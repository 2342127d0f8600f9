/*
 * Lists push messages in swipeable rows backed by the caller's list, which is stored without
 * copying, so remove and add change that list directly. Binding goes through fillValues to
 * setData, which fills sender, time, avatar and text, then clears the message's system
 * notification. DataHodler hands taps on a row body or its delete button, with the row's position,
 * to the two listeners given at construction.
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

import cn.jpush.android.api.JPushInterface;

import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.ui.listener.DeleteMessageListener;
import io.galvafen.xiaoyoulu.ui.listener.OnItemClickLitener;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

public class SystemMessagesListAdapter extends RecyclerViewBaseAdapter<SystemMessagesListAdapter.DataHodler> {


    private List<JPushMessage> systemMessageList;
    private Activity activity;

    private DeleteMessageListener deleteMessageListener;
    private OnItemClickLitener onItemClickLitener;



    public SystemMessagesListAdapter(Activity activity, List<JPushMessage> systemMessageList, DeleteMessageListener deleteMessageListener, OnItemClickLitener onItemClickLitener) {
        this.activity = activity;
        this.systemMessageList = systemMessageList;
        this.deleteMessageListener = deleteMessageListener;
        this.onItemClickLitener = onItemClickLitener;
    }

    /**
     * Removing the last message triggers a full refresh; otherwise only the removed position is
     * announced. position must be inside the list, or List.remove throws.
     */
    public void remove(int position){
        systemMessageList.remove(position);
        if (systemMessageList.size() == 0)
            notifyDataSetChanged();
        else
            notifyItemRemoved(position);
    }
    /**
     * position may run from 0 to the list size inclusive, and the row is announced as inserted at
     * that index.
     */
    public void add(int position, JPushMessage jPushMessage){
        systemMessageList.add(position, jPushMessage);
        notifyItemInserted(position);
    }


    @Override
    public DataHodler getView() {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        return new DataHodler(LayoutInflater.from(activity).inflate(R.layout.item_system_message, null));
    }

    @Override
    public int getSwipeLayoutResourceId() {
        // This is the SwipeLayout id inside item_system_message, the same view DataHodler looks
        // up.
        return R.id.swipe_layout;
    }

    @Override
    public void fillValues(DataHodler holder, int position) {
        setData(holder, systemMessageList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return systemMessageList.size();
    }


    /**
     * 填充数据
     * @param dataHodler
     * @param jPushMessage
     */
    private void setData(DataHodler dataHodler, JPushMessage jPushMessage, int position){
        dataHodler.tv_message_name.setText(jPushMessage.getFormUserName());
        dataHodler.tv_message_time.setText(XiaoYouLuUtil.formatTime(jPushMessage.getCreatedAt()));

        // The image loads through the ImageViewAware wrapper built in DataHodler, not through the
        // CircleImageView directly.
        GImageLoader.getInstance().displayImage(jPushMessage.getFormUserHeadimg(), dataHodler.item_ivA_photoUrl);


        // Runs after the name is set because type "4" overwrites the name text.
        setMessage(dataHodler, jPushMessage);


        /**
         * 是否阅读过
         */
        if (jPushMessage.isReader()){
            dataHodler.iv_unread_hint.setVisibility(View.GONE);
        }else {
            dataHodler.iv_unread_hint.setVisibility(View.VISIBLE);
        }

        // A nonzero id is cleared from the notification bar once, then zeroed in the message
        // object so later binds of the same message skip the call.
        if (jPushMessage.getNotiFicationId() != 0){
            JPushInterface.clearNotificationById(activity, jPushMessage.getNotiFicationId());  //清除指定通知栏id的通知
            jPushMessage.setNotiFicationId(0);
        }

    }

    private void setMessage(DataHodler dataHodler, JPushMessage jPushMessage){
        // Reset on each bind, since a reused holder may still have it hidden from a type "4"
        // message.
        dataHodler.tv_message_content.setVisibility(View.VISIBLE);
        // Type "1" shows the message body, "2" a friend request line and "3" a reply-to-your-post
        // line. Type "4" puts a post-blocked notice into the name field and hides the content. Any
        // other type leaves the content text as it was.
        switch (jPushMessage.getType()){
            case "1":
                dataHodler.tv_message_content.setText(jPushMessage.getMessage());
                break;
            case "2":
                dataHodler.tv_message_content.setText("想加你为好友");
                break;
            case "3":
                dataHodler.tv_message_content.setText("回复了你的帖子");
                break;
            case "4":
                dataHodler.tv_message_name.setText("你发帖已被屏蔽，点此查看详情");
                dataHodler.tv_message_content.setVisibility(View.GONE);
                break;
        }
    }





    class DataHodler extends RecyclerView.ViewHolder implements View.OnClickListener {

        SwipeLayout swipe_layout;

        ImageView iv_unread_hint;
        TextView tv_message_name;
        TextView tv_message_time;
        TextView tv_message_content;
        Button btn_delete_message;
        LinearLayout ll_item_layout;
        /** 头像 */
        CircleImageView item_iv_photoUrl;
        ImageViewAware item_ivA_photoUrl;

        public DataHodler(View itemView) {
            super(itemView);

            swipe_layout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);

            /** 未读消息 */
            iv_unread_hint = (ImageView) itemView.findViewById(R.id.iv_unread_hint);
            /** 名字 */
            tv_message_name = (TextView) itemView.findViewById(R.id.tv_message_name);
            /** 时间 */
            tv_message_time = (TextView) itemView.findViewById(R.id.tv_message_time);

            /** 头像 */
            item_iv_photoUrl = (CircleImageView) itemView.findViewById(R.id.item_iv_photoUrl);
            /** 消息 */
            tv_message_content = (TextView) itemView.findViewById(R.id.tv_message_content);

            btn_delete_message = (Button) itemView.findViewById(R.id.btn_delete_message);

            ll_item_layout = (LinearLayout) itemView.findViewById(R.id.ll_item_layout);

            // false turns off Universal Image Loader's check of the view's actual size.
            item_ivA_photoUrl = new ImageViewAware(item_iv_photoUrl, false);




            ll_item_layout.setOnClickListener(this);
            btn_delete_message.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.ll_item_layout:
                    // Open swipe rows are closed via closeAllItems before the tap is reported with
                    // the holder's position.
                    closeAllItems();
                    onItemClickLitener.onItemClick(ll_item_layout, getPosition());
                    break;

                case R.id.btn_delete_message:
                    // The listener gets the position first, and the row's swipe panel is then
                    // closed with animation.
                    deleteMessageListener.deleteMessgeData(getPosition());
                    swipe_layout.close(true);
                    break;

            }
        }
    }

}
