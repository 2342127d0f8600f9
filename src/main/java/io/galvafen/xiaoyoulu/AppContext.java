/*
 * Application singleton that starts the third-party SDKs and keeps the logged-in user's session.
 * onCreate publishes the instance and then configures HTTP, analytics, sharing and push, so
 * getInstance() returns null until the application has been created. The user is stored as JSON
 * under CONFIG_LOGIN_USER and read lazily into mUser by getLoginUser. Every change made through
 * setUser refreshes the "token" header on the shared HTTP service. getUserInfo, getUserID and the
 * cache key read mUser directly and need a logged-in user.
 */
package io.galvafen.xiaoyoulu;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.BaseContext;
import io.galvafen.library.Config;
import io.galvafen.library.core.http.HttpFactory;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.bean.Constants;
import io.galvafen.xiaoyoulu.dto.UserInfoDTO;
import io.galvafen.xiaoyoulu.entity.NotiFicationJPushinfo;
import io.galvafen.xiaoyoulu.entity.UserInfo;
import io.galvafen.xiaoyoulu.ui.service.JPushXiaoYouLuAliasHandler;
import io.galvafen.xiaoyoulu.util.Https;

import java.util.ArrayList;
import java.util.List;

public class AppContext extends BaseContext {

    /**
     * Instance
     */
    private static AppContext appContext = null;
    /**
     * 七牛图片上传
     */
    private UploadManager uploadManager;
    private final Logger logger = LoggerFactory.getLogger(AppContext.class);
    /**
     * Static Handler bound to the main looper and created at class load, for posting work to the
     * UI thread.
     */
    public static Handler handle = new Handler(Looper.getMainLooper());
    //通知消息
    private List<NotiFicationJPushinfo> notiFicationJPushinfoList = new ArrayList<NotiFicationJPushinfo>();

    /**
     * Returns the live list itself, so all callers share and mutate the same in-memory
     * notifications.
     */
    public List<NotiFicationJPushinfo> getNotiFicationJPushinfoList() {
        return notiFicationJPushinfoList;
    }

    public static AppContext getInstance() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uploadManager = new UploadManager();
        // Must be set before initHttp, which reads the token through getInstance().
        appContext = this;
        ShareSDK.initSDK(appContext);
        // 禁止默认的页面统计方式，防止出现多余数据
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        // 对日志信息加密
        AnalyticsConfig.enableEncrypt(true);
        initHttp();
        // 极光推送开始
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JPushXiaoYouLuAliasHandler.resigerAliasHandler(appContext);
        // 重置学校fragment的首次标记
        Config.putBoolean(Constants.IS_FIRST_SCHOOLFELLOW_FRAGMENT, false);
        logger.i("App started!");
    }

    private UserInfoDTO mUser = null;

    public UserInfoDTO getLoginUser() {
        // The user is cached once loaded; an empty stored string leaves mUser null, so the store
        // is read again on every call.
        if (mUser == null) {
            String userStr = Config.getString(Constants.CONFIG_LOGIN_USER);
            if (StringUtils.isNotEmpty(userStr)) {
                mUser = GsonUtils.fromJson(userStr, UserInfoDTO.class);
            }
        }
        return mUser;
    }

    //获取用户ID
    public String getUserID() {
        return getUserInfo().getId();
    }

    public void setUser(UserInfoDTO user) {
        mUser = user;
        if (user != null) {
            Config.putString(Constants.CONFIG_LOGIN_USER, GsonUtils.toJson(user));
        } else {
            Config.remove(Constants.CONFIG_LOGIN_USER);
        }
        // Runs on every change, so later requests carry the current user's token.
        HttpFactory.getHttpService().addHeader("token", getToken());
    }


    public void setJPushAlias(String alias) {
        JPushXiaoYouLuAliasHandler.getInstance().setAlias(alias);
        JPushXiaoYouLuAliasHandler.getInstance().bindAlias();
    }

    public boolean isLogined() {
        return getLoginUser() != null;

    }

    /**
     * 初始化Http
     */
    private void initHttp() {
        // Initial library environment
        Https.init();
        HttpFactory.getHttpService().addHeader("token", getInstance().getToken());
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    /**
     * 获取用户信息...
     *
     * @return
     */
    public UserInfo getUserInfo() {
        // Reads mUser without the lazy load in getLoginUser, so it throws NullPointerException
        // unless the user was already loaded or set.
        return mUser.getData().getUser();
    }

    /**
     * 获取推送缓存
     *
     * @return
     */
    public String getUserMessageDataCAcheKey() {

        // The key is plain concatenation: id "7", name "N" and phone "139" give
        // message_JPushMessageGCache7N139.
        return Constants.JPUSH_MESSAGE_GCACHE + getUserID() + getUserInfo().getName() + getUserInfo().getPhone();
    }

    /**
     * 获取token
     */
    public String getToken() {
        // isLogined() loads mUser first, so mUser is non-null whenever the token is read here.
        return isLogined() ? mUser.getData().getToken() : null;
    }
}
