/*
 * Binds the stored alias to JPush and retries on timeout. A shared instance comes from
 * getInstance, and resigerAliasHandler must supply the static context before bindAlias runs. The
 * callback marks the user as aliased on result 0, schedules a retry one minute later on result
 * 6002, and only logs any other code. handleMessage repeats setAlias with the same callback, so
 * timeouts retry every minute until some other result arrives.
 */
package io.galvafen.xiaoyoulu.ui.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;

import java.util.Set;

/**
 * JPush的Alias设置 handler
 */

public class JPushXiaoYouLuAliasHandler extends Handler {
    private Logger logger = LoggerFactory.getLogger(JPushXiaoYouLuAliasHandler.class);
    private String alias;
    private static JPushXiaoYouLuAliasHandler jPushXiaoYouLuAliasHandler = null;
    /**
     * Static, so every instance shares the context set by resigerAliasHandler. It is null until
     * that method is called.
     */
    private static Context mContext;
    /**
     * Travels in Message.arg1, not what, because both sendMessage and handleMessage route on arg1.
     */
    private final int MSG_SET_ALIAS = 1001;
    private final int CALL_BACK_SUCCESS = 0;
    private final int REQUEST_TIME_OUT = 6002;
    /**
     * 重试时间
     */
    private final int TIME_OUT = 1000 * 60 * 1;

    public JPushXiaoYouLuAliasHandler() {
    }

    public static void resigerAliasHandler(Context context) {
        mContext = context;
    }

    /**
     * 获取JPushXiaoYouLuAliasHandler 单例对象的获取
     *
     * @return
     */
    public static JPushXiaoYouLuAliasHandler getInstance() {
        if (jPushXiaoYouLuAliasHandler == null) {
            jPushXiaoYouLuAliasHandler = new JPushXiaoYouLuAliasHandler();
        }
        return jPushXiaoYouLuAliasHandler;
    }

    /**
     * 获取极光绑定Alias值
     *
     * @return
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 设置极光绑定Alias值
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * JPush设置Alias
     */
    public void bindAlias() {
        JPushInterface.setAlias(mContext, alias, tagAliasCallback);
    }

    /**
     * 极光设置Alias的callBack
     */
    private TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int errorCode, String arg1, Set<String> tags) {
            switch (errorCode) {
                case CALL_BACK_SUCCESS://设置Alias成功
                    logger.e("绑定Alias成功:" + alias);
                    AppContext.getInstance().getUserInfo().setIsAlias(true);
                    break;
                case REQUEST_TIME_OUT://设置Alias失败，并且需要重试
                    sendMessage(MSG_SET_ALIAS);//发送重试信息
                    break;
                default://其它设置Alias失败
                    logger.e("绑定Alias失败-----errorCode =" + errorCode);
                    break;

            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case MSG_SET_ALIAS:
                // Reads the alias field when the retry runs, so a setAlias call made during the
                // wait changes which alias is retried.
                JPushInterface.setAlias(mContext, alias, tagAliasCallback);
                break;
            default:
                logger.e("绑定Alias失败");
                break;
        }
    }

    private void sendMessage(int arg1) {
        // A plain Message whose what is left at 0; only arg1 decides how handleMessage treats it.
        Message msg = new Message();
        msg.arg1 = arg1;
        sendMessageDelayed(msg, TIME_OUT);
    }
}
