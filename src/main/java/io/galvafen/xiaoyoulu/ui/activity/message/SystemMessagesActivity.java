/*
 * Shows the system messages handed in through the intent in a RecyclerView and keeps them in step
 * with pushes, taps and deletions. systemMessageList is the list given to the adapter: pushes
 * arriving as Otto events are added at the top unless a message with the same id is already
 * present, taps open a screen chosen by the message type and mark the message read, and deletions
 * go to the server first. Because rows can shift while a server call or a started screen is
 * pending, replies and results find their row again by message id instead of the position they
 * began with. Removing the last row closes the activity after a short delay.
 */
package io.galvafen.xiaoyoulu.ui.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.MessageDataInfo;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostDetailActivity;
import io.galvafen.xiaoyoulu.ui.adapter.SystemMessagesListAdapter;
import io.galvafen.xiaoyoulu.ui.event.JPushDeleteSystemMessageEvent;
import io.galvafen.xiaoyoulu.ui.event.JPushMessageSystemMessage;
import io.galvafen.xiaoyoulu.ui.event.JPushSystemMessageReaderNumEvent;
import io.galvafen.xiaoyoulu.ui.listener.DeleteMessageListener;
import io.galvafen.xiaoyoulu.ui.listener.OnItemClickLitener;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

/**
 * 系统消息界面
 */
public class SystemMessagesActivity extends BaseActivity implements OnItemClickLitener ,DeleteMessageListener{

    private Logger logger = LoggerFactory.getLogger(SystemMessagesActivity.class);

    private RecyclerView rcv_system_message;

    private SystemMessagesListAdapter systemMessageListAdapter;

    /**
     * The same list is given to the adapter in initView; lookups by id and position read it here,
     * while adds and removes go through the adapter.
     */
    private List<JPushMessage> systemMessageList = new ArrayList<>();

    /**
     * The friend request opened for a result; its row is found again by this id when the result
     * comes.
     */
    private String authenticationMessageId;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_system_messages);
    }

    @Override
    protected void initView() {
        rcv_system_message = (RecyclerView) findViewById(R.id.rcv_system_message);
        rcv_system_message.setLayoutManager(new LinearLayoutManager(this));
        // Add and remove animations last 300 ms, and onFinishActivity waits the same 300 ms before
        // closing.
        rcv_system_message.setItemAnimator(new SlideInLeftAnimator());
        rcv_system_message.getItemAnimator().setAddDuration(300);
        rcv_system_message.getItemAnimator().setRemoveDuration(300);
        // The activity fills both listener roles, so row taps reach onItemClick and delete
        // requests reach deleteMessgeData.
        systemMessageListAdapter = new SystemMessagesListAdapter(SystemMessagesActivity.this, systemMessageList, this, this);
        rcv_system_message.setAdapter(systemMessageListAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getSystemMessageData();
    }

    /**
     * 获取系统消息
     */
    private void getSystemMessageData(){
        // Without this extra the list stays empty; an empty list at start does not close the
        // activity.
        MessageDataInfo systemMessageData = (MessageDataInfo)this.getIntent().getSerializableExtra("intent_MessageBoxNewActivity_data");
        if(systemMessageData != null){
            systemMessageList.clear();
            systemMessageList.addAll(systemMessageData.getData());
            systemMessageListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onJPushMessageSystemMessage(JPushMessageSystemMessage event){
        isTheCurrentMessage(event.getjPushMessage());
        logger.e("system push message:" + event.getjPushMessage().toString());
    }

    /**
     * 判断收到的消息是否是当前消息；
     * @param jPushMessage
     */
    private void isTheCurrentMessage(JPushMessage jPushMessage) {
        if (!StringUtils.equals(jPushMessage.getType(), "1")) {// 如果私信消息不做处理
            if (!existJPushMessage(jPushMessage) ) {// 中止以前的重复消息
                // The message id is also the notification id cleared here, so it must parse as an
                // int or parseInt throws NumberFormatException.
                int notificationId = Integer.parseInt(jPushMessage.getId());
                XiaoYouLuUtil.clearNotification(SystemMessagesActivity.this, notificationId);// 清除在当前聊天页面的通知栏消息

                // A new message goes to the top, shifting every stored position down by one.
                systemMessageListAdapter.add(0,jPushMessage);
            }
        }
    }

    /**
     * 判断当前的集合中是否存在JPushMessage
     * Flag for whether it exists;
     */
    private boolean existJPushMessage(JPushMessage jPushMessage) {
        // Clears the push notification by its notification id even when the message turns out to
        // be a duplicate.
        JPushInterface.clearNotificationById(this,jPushMessage.getNotiFicationId());
        // Matching is by id string only; a second message with an id already listed is not added.
        for(JPushMessage message:systemMessageList){
            if (StringUtils
                    .equals(jPushMessage.getId(), message.getId())) {
                return true;
            }
        }
        return false;
    }

    /**删除系统消息
     * @param index
     */
    @Override
    public void deleteMessgeData(final int index) {
        // Only the id goes to the server call; the row is located again by that id when the reply
        // comes, since pushes may have shifted positions meanwhile.
        deletServerSystemMessage(getJPusMessage(index).getId());
    }

    /**获取消息实体
     * @param index
     * @return
     */
    private JPushMessage getJPusMessage(int index) {
        return systemMessageList.get(index);
    }

    /**删除系统消息处理
     * @param index
     */
    private void deleteSystemMessage(int index) {
        JPushMessage jPushMessage = getJPusMessage(index);
        // Both branches post the position before removal; they differ only in the read flag the
        // event carries.
        if(!jPushMessage.isReader()){
            BusProvider.getInstance().post(new JPushDeleteSystemMessageEvent(index,false));// 更新未读数量
        }else{
            BusProvider.getInstance().post(new JPushDeleteSystemMessageEvent(index,true));// 更新未读数量
        }
        systemMessageListAdapter.remove(index);
        // Removing the last row closes the screen once the remove animation has had time to run.
        if (systemMessageList.size() == 0) {
            onFinishActivity();
        }
    }
    /**待服务器删除系统消息
     * @param messageId
     */
    private void deletServerSystemMessage(final String messageId){
        UserModule.postDeleteSystemMessage(messageId, new HttpResponseListener() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading view stays up from start to finish of the request, success or
                // failure.
                UIHelper.showLoadingView(SystemMessagesActivity.this, "正在删除系统消息...");

            }
            @Override
            public void onSuccess(HttpResponse response) {
                int index = indexOfMessage(messageId);
                if (index != -1) {
                    deleteSystemMessage(index);
                }
            }
            @Override
            public void onFailure(HttpError error) {
                // On failure the row stays in the list.
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(SystemMessagesActivity.this, error);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                UIHelper.hideLoadingView();
            }
        });
    }

    /**
     * Where the message of that id is now: a push put at the top since it was tapped moves it
     * down. -1 when it is not in the list.
     */
    private int indexOfMessage(String messageId) {
        for (int i = 0; i < systemMessageList.size(); i++) {
            if (StringUtils.equals(systemMessageList.get(i).getId(), messageId)) {
                return i;
            }
        }
        return -1;
    }

    private void onFinishActivity(){
        AppContext.handle.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              SystemMessagesActivity.this.finish();
                                          }
                                      },
                300);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 15857 is the request code used when actionActivity opens the type "2" screen.
            case 15857:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned index only signals that the row should go; the row is then
                    // found by the stored id, so a message opened at position 2 is removed at
                    // position 3 if a push arrived on top meanwhile.
                    int index = data.getIntExtra("activity_result_data", -1);// 获取索引
                    if (index != -1) {
                        index = indexOfMessage(authenticationMessageId);
                    }
                    if (index != -1) {
                        deleteSystemMessage(index);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(View view, int position) {// 检查是否为已读,并且发起已读请求
        // The target screen opens first; an unread message is then marked read locally at once,
        // without waiting for the server, and a failed server call is only logged.
        JPushMessage jPushMessage = systemMessageList.get(position);
        actionActivity(jPushMessage, position);
        if(!jPushMessage.isReader()) {
            logger.e("系统消息Id" + jPushMessage.getId());
            setReaderSystemMessage(jPushMessage.getId());
            jPushMessage.setIsReader(true);
            // 更新未读数量
            BusProvider.getInstance().post(new JPushSystemMessageReaderNumEvent(position));
            systemMessageListAdapter.notifyItemChanged(position);
        }
    }

    /**设置的点击事件
     * @param jPushMessage
     */
    private void actionActivity(JPushMessage jPushMessage, int position) {
        Intent intent = new Intent();
        // Any type other than "2", "3" or "4" opens nothing but is still marked read by
        // onItemClick.
        switch (jPushMessage.getType()){
            case "2":// 第二级
                intent.setClass(SystemMessagesActivity.this, AuthenticationMessageActivity.class);
                intent.putExtra("dataEnity", jPushMessage);
                intent.putExtra("position", position);
                // Saved so onActivityResult can find this row again by id.
                authenticationMessageId = jPushMessage.getId();
                startActivityForResult(intent, 15857);
                break;
            case "3":// 第三级
                PostListInfo postDetails = new PostListInfo();
                // Only the post id and a title label are set; the detail screen receives them in
                // the "intent_post_details" extra.
                postDetails.setId(jPushMessage.getPostsId());
                postDetails.setTitleLeftName("系统消息");
                intent.setClass(this, LookPostDetailActivity.class);
                intent.putExtra("intent_post_details", postDetails);
                startActivity(intent);
                break;
            case "4":
                intent.setClass(SystemMessagesActivity.this, PunishActivity.class);
                intent.putExtra("dataEnity", jPushMessage);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**设置系统消息已读
     * @param systemMessageId
     */
    private void setReaderSystemMessage(String systemMessageId){
        // The reply is only logged; onItemClick has already marked the row read whatever the
        // outcome.
        UserModule.setSystemMessageReader(systemMessageId, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                logger.e("设置系统消息为已读成功");
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onFailure(HttpError error) {
                logger.e("设置系统消息为已读失败"+error.toString());
                super.onFailure(error);
            }
        });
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
    }}
