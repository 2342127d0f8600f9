/*
 * Receives JPush broadcasts and routes them by action. A custom message is parsed from its extras
 * JSON into a JPushMessage. Types "99" and "98" trigger the multiple-login or invalid-login
 * handling when the payload matches the current session. Any other type is kept only if it is
 * addressed to the current user, then posted on the event bus as a chat or system event. Opening a
 * notification looks up the stored JPushMessage by notification id; when one is found,
 * MainActivitys starts in a new task and all notifications are cleared.
 */
package io.galvafen.xiaoyoulu.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import io.galvafen.library.AppManager;
import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.entity.NotiFicationJPushinfo;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.event.JPushMessageSystemMessage;
import io.galvafen.xiaoyoulu.ui.event.JPushMessageUserChatMessage;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * @Description: 极光处理
 */

public class SuperXIaoYouLuJPushReceiver extends BroadcastReceiver {
    private Logger logger= LoggerFactory.getLogger(SuperXIaoYouLuJPushReceiver.class);

    private Context context;
    /**
     * Static, so every receiver instance shares the last custom message text. onReceive overwrites
     * it on each message.
     */
    private static  String message ;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored for saveJPushMessageGCache, which needs a Context to clear a notification.
        this.context=context;
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {//接受消息
            message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            logger.e("message"+message);
            actionIsMoreLogin(bundle,message);
        }
        // A separate if rather than else-if. Since the action is one string, at most one of these
        // branches matches.
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {//收到通知
            logger.e("ACTION_NOTIFICATION_RECEIVED");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//通知栏点击事件
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);//消息id
            actionMessageActivity(context,seachJPushMessage(notificationId));
        }
    }

    /**
     * 判断是否多端登录
     *
     * @param bundle
     * @param message
     */
    private void actionIsMoreLogin(Bundle bundle, String message) {
        JPushMessage jPushMessage = getJpushData(bundle);
        if (jPushMessage != null) {
            if(StringUtils.isEmpty(jPushMessage.getId())){
                jPushMessage.setIsThroughVerify(true);
            }
            jPushMessage.setMessage(message);
            String type = jPushMessage.getType();
            String appToken = AppContext.getInstance().getToken();
            String appPhone = AppContext.getInstance().getUserInfo().getPhone();
            String appTime = AppContext.getInstance().getUserInfo().getUpdatedAt();
            String phone = jPushMessage.getPhone();
            String token = jPushMessage.getToken();
            String time = jPushMessage.getUpdatedAt();
            // One error object carries whichever code the branch picks to
            // XiaoYouLuUtil.isMoreLogin, together with the first activity from AppManager.
            HttpError httpError = new HttpError();
            // For type "99", token, phone and update time must all equal the stored session's
            // values, with non-empty token and phone. A "99" message that does not match is
            // dropped.
            if (StringUtils.isNotEmpty(type) && StringUtils.equals(type, "99")) {//多端登录时发送的消息
                if (StringUtils.isNotEmpty(token) && StringUtils.equals(appToken, token) && StringUtils.isNotEmpty(phone) && StringUtils.equals(phone, appPhone) && StringUtils.equals(time, appTime)) {
                    httpError.setCode(XiaoYouLuUtil.CODE_MORE_LOGIN);
                    XiaoYouLuUtil.isMoreLogin(AppManager.getInstance().getFirstActivity(), httpError);
                }
            }else if (StringUtils.isNotEmpty(type) && StringUtils.equals(type, "98")) {
                // Type "98" only compares tokens, so a mismatch silently drops the message.
                if(StringUtils.equals(appToken, token)){
                    httpError.setCode(XiaoYouLuUtil.CODE_LOGIN_INVALID);
                    XiaoYouLuUtil.isMoreLogin(AppManager.getInstance().getFirstActivity(), httpError);
                }
            }
            else {
                // Every other type, including a missing one, goes to the cache step.
                saveJPushMessageGCache(jPushMessage);
            }
        }
    }

    /**
     * 从聚合JPush数据集中搜索JPush消息
     *
     * @param notifactionId 聚合消息id
     */

    private JPushMessage seachJPushMessage(int notifactionId) {
        JPushMessage jPushMessage = null;
        // Linear scan where the first matching id wins. With no match the result is null, and
        // actionMessageActivity then does nothing.
        for (NotiFicationJPushinfo jPushinfo : AppContext.getInstance().getNotiFicationJPushinfoList()) {
            if (jPushinfo.getNotiFicationId() == notifactionId) {
                jPushMessage = jPushinfo.getjPushMessage();
                break;
            }
        }
        return jPushMessage;
    }

    /**
     * JPush 数据转换
     *
     * @param bundle
     * @return
     */
    private JPushMessage getJpushData(Bundle bundle){
        JPushMessage jPushMessage=null;String extraData = bundle.getString(JPushInterface.EXTRA_EXTRA);

        // Without extras JSON there is nothing to parse, and actionIsMoreLogin ignores the
        // message.
        if (StringUtils.isEmpty(extraData)) {
            return null;
        }
        jPushMessage = JPushMessage.jsonToObj(extraData);
        if(jPushMessage==null){
            logger.e("jpush数据转换失败");
           }
        return jPushMessage;
    }
    private void actionMessageActivity(Context context,JPushMessage jPushMessage){
        if(jPushMessage!=null){
            Intent appIntent = new Intent(context, MainActivitys.class);
            // NEW_TASK is required because a receiver's Context is not an Activity.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(appIntent);
            // Clears every JPush notification, not just the one that was opened.
            JPushInterface.clearAllNotifications(context);
        }
    }

    /**
     * 保存透传消息
     */
    private void saveJPushMessageGCache(JPushMessage jPushMessage) {
        if (jPushMessage != null) {
            // A message for another user id has its notification removed and is not posted. One
            // for the current user goes on to isSystemMessage.
            if (!StringUtils.equals(jPushMessage.getToUserId(), AppContext.getInstance().getUserID())) {//数据非本人接受,清空
                JPushInterface.clearNotificationById(context, jPushMessage.getNotiFicationId());
                return;
            }else{
                    isSystemMessage(jPushMessage);
                }
            }

    }

    /**
     * 是否为系统消息
     * @param jPushMessage
     */
    private void isSystemMessage(JPushMessage jPushMessage){
        // Type "99" is excluded here as well as in actionIsMoreLogin.
        if(StringUtils.isNotEmpty(jPushMessage.getType()) && !jPushMessage.getType().equals("99")){
            // Type "1" is chat and carries sender and receiver ids. Every other type is posted as
            // a system message; a message without a type is dropped.
            if(jPushMessage.getType().equals("1")){//聊天消息发送
                String fromId=jPushMessage.getFormUserId();
                String toId=jPushMessage.getToUserId();
                // The chat event takes the receiver id first, then the sender id, then the whole
                // message.
                BusProvider.getInstance().post(new JPushMessageUserChatMessage(toId,fromId,jPushMessage));
            }
            else{//其它系统消息发送
                BusProvider.getInstance().post(new JPushMessageSystemMessage(jPushMessage));
            }
        }
    }
}
