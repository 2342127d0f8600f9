/*
 * Static helpers shared by the app's pages for dialogs, image loading and upload, registration,
 * login-state handling, push notifications, sharing, location, navigation results and the soft
 * keyboard. Registration runs as a chain: getUpLoadImageToken fetches a token and hands it to the
 * caller's listener. The caller then passes it to onRegister, which uploads the avatar with
 * upLoadImage and calls postRegister only if the upload succeeds. Request errors in these flows go
 * through isMoreLogin. On codes 99 and 98 it clears the user, stops push and returns to
 * HomePageActivity, and setJPushMessageAlias later resumes push for a logged-in user. The only
 * mutable shared state is sensitiveWords, which stays empty until isGetSensitive or
 * initSensitiveData loads it, so isContainsSensitive matches nothing before then.
 */
package io.galvafen.xiaoyoulu.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import imagepicker.ImagePickerActivity;

import io.galvafen.library.AppManager;
import io.galvafen.library.Config;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.cache.CacheManager;
import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.bean.Constants;
import io.galvafen.xiaoyoulu.dto.ImgUpLoadTokenDTO;
import io.galvafen.xiaoyoulu.dto.UserInfoDTO;
import io.galvafen.xiaoyoulu.entity.GpsStateInfo;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.entity.MessageDataInfo;
import io.galvafen.xiaoyoulu.entity.RegisterInfo;
import io.galvafen.xiaoyoulu.entity.ShareInfo;
import io.galvafen.xiaoyoulu.entity.message.JPushMessage;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.bbs.CommentsActivity;
import io.galvafen.xiaoyoulu.ui.activity.bbs.PreviewImageActivity;
import io.galvafen.xiaoyoulu.ui.activity.login.HomePageActivity;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.activity.schoolfellow.SchoolmateInfoActivity;
import io.galvafen.xiaoyoulu.ui.adapter.AddImageAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.ui.event.SetCityEvent;
import io.galvafen.xiaoyoulu.ui.listener.GetUpLoadImageTokenListener;
import io.galvafen.xiaoyoulu.ui.listener.MyLocationListener;
import io.galvafen.xiaoyoulu.ui.widget.SideBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 校友录的公共方法: 对话框, 图片显示, 缓存, 敏感词, 分享, 图片上传, 注册, 多端登录, 推送, 页面跳转与回传, 键盘, 日期.
 */
public class XiaoYouLuUtil {

    /**
     * Logs failures when an image cannot be read, an avatar upload fails, the word list cannot be
     * parsed or a share fails.
     */
    private static Logger logger = LoggerFactory.getLogger(XiaoYouLuUtil.class);

    /**
     * 字母索引, 城市/学校列表的分组头与 SideBar 共用; 不以字母开头的归到最后的 "#"
     */
    public static String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * 多端登录(99)与账号失效(98)的错误码
     */
    public static final int CODE_MORE_LOGIN = 99;
    public static final int CODE_LOGIN_INVALID = 98;

    /**
     * 收起键盘后再跳转的延时
     */
    private static final int KEYBOARD_HIDE_DELAY = 200;

    /**
     * 已加载的敏感词
     */
    private static List<String> sensitiveWords = new ArrayList<String>();

    // ------------------------------------------------------------------ 对话框与提示

    /**
     * 确认对话框
     */
    public static void showReminderDialog(Activity activity, String content, ReminderDialog.ReminderDialogListener listener) {
        new ReminderDialog(activity, content, false, listener).show();
    }

    /**
     * 设置居住城市的确认对话框: 确认后发出 SetCityEvent(只有城市名, 没有区号)并关闭当前页面
     */
    public static void showReminderDialog(final Activity activity, String content, final String city) {
        // The city is captured by the listener so only the confirm path uses it; the area-code
        // slot of SetCityEvent is always null from here, and the page finishes right after the
        // event is posted.
        showReminderDialog(activity, content, new ReminderDialog.ReminderDialogListener() {
            @Override
            public void confirm() {
                BusProvider.getInstance().post(new SetCityEvent(city, null));
                activity.finish();
            }

            // Cancelling leaves the page open and posts no event.
            @Override
            public void clear() {
            }
        });
    }

    /**
     * 对话框根布局的宽度: 撑满屏幕宽度(对话框窗口也一起放宽)
     */
    public static ViewGroup.LayoutParams getDialogLayoutParams(Dialog dialog, Activity activity) {
        // The width is taken from the activity's display metrics, so it is the full screen width
        // in pixels for the current orientation.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Window window = dialog.getWindow();
        // getWindow() can return null for a dialog, and then only the returned params carry the
        // width.
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The returned params use the same width as the window, so a root view given them fills
        // the widened window; the height stays wrap-content.
        return new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 屏幕中间带图标的Toast, 由调用者 show()
     */
    public static Toast ImageToast(Activity activity, String message, int imageResId) {
        // UIHelper's panel stacks the icon above the message, centred.
        LinearLayout layout = UIHelper.darkPanel(activity, LinearLayout.VERTICAL, Gravity.CENTER);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(imageResId);
        layout.addView(imageView);
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        // The gap between icon and text is half the panel's top padding, e.g. a 20px top padding
        // gives a 10px gap.
        textView.setPadding(0, layout.getPaddingTop() / 2, 0, 0);
        textView.setText(message);
        layout.addView(textView);
        Toast toast = new Toast(activity);
        toast.setView(layout);
        // Centred with zero offsets instead of the default position near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    /**
     * 搜索结果出来后: 隐藏加载中, 没有结果时显示空页面, 刷新列表
     */
    public static void setLoadingState(Handler handler, final View loadingView, final View emptyView, final BaseAdapter adapter) {
        // Posted to the given handler, so the view changes run on that handler's looper thread
        // even when the search result arrives elsewhere.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                // The count is read when the runnable runs, not when it is posted; zero items
                // shows the empty view.
                emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * SideBar 的高度: 屏幕高度减去上方占用的 dp
     */
    public static void setSideBarheight(Activity activity, SideBar sideBar, float usedDp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = sideBar.getLayoutParams();
        // dp are converted to pixels with the density: on a 1920px-high screen with density 2 and
        // usedDp 100 the bar gets 1920 - 200 = 1720px, and the cast drops fractional pixels.
        params.height = metrics.heightPixels - (int) (usedDp * metrics.density);
        sideBar.setLayoutParams(params);
    }

    /**
     * 字母在 letter 中的位置, 不在其中的算 "#"
     */
    public static int getLetterIndex(String str) {
        // Null or empty input skips the search and lands in the '#' slot.
        if (StringUtils.isNotEmpty(str)) {
            // Only the first character counts, upper-cased so "beijing" and "Beijing" both give
            // index 1.
            String first = str.substring(0, 1).toUpperCase();
            for (int i = 0; i < letter.length; i++) {
                if (letter[i].equals(first)) {
                    return i;
                }
            }
        }
        // Anything not A–Z, such as a digit or a Chinese character, gets 26, the index of "#".
        return letter.length - 1;
    }

    /**
     * 全角字符转半角, 全角空格转为半角空格
     */
    public static String ToDBC(String input) {
        // input must be non-null, since toCharArray is called on it directly.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space, lies outside the shifted block below and needs its
            // own case.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                // Full-width U+FF01..U+FF5E sits exactly 0xFEE0 above ASCII U+0021..U+007E, e.g.
                // U+FF21 (full-width A) minus 0xFEE0 is U+0041 'A'; every other character is left
                // unchanged.
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    // ------------------------------------------------------------------ 图片

    /**
     * 加载中/失败时显示指定图片的显示配置
     */
    public static DisplayImageOptions getDisplayOptions(int imageResId) {
        // Each call builds a fresh options object from the shared builder.
        return displayOptions(imageResId).build();
    }

    /**
     * Base for both plain and rounded options: one drawable serves loading, empty URI and failure;
     * memory and disk caching are on, EXIF orientation is applied, and RGB_565 uses two bytes per
     * pixel with no transparency.
     */
    private static DisplayImageOptions.Builder displayOptions(int imageResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(imageResId)
                .showImageForEmptyUri(imageResId)
                .showImageOnFail(imageResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 圆角图片的显示配置(发帖添加的图片)
     */
    public static DisplayImageOptions getRoundedDisplayImageOptions() {
        // Uses the app's loading drawable as the placeholder.
        return getRoundedDisplayImageOptions(R.drawable.ic_loading_image);
    }

    /**
     * 圆角图片的显示配置, 加载中/失败时显示指定图片
     */
    public static DisplayImageOptions getRoundedDisplayImageOptions(int imageResId) {
        // Adds a rounded-corner displayer with a 10-pixel radius on top of the base options.
        return displayOptions(imageResId).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    /**
     * 选择相册图片(相册选图界面 ImagePickerActivity): 结果以 "select_result" 的路径列表回到 onActivityResult(Constants.REQUEST_MODE_ALBUM)
     *
     * @param count 最多可选张数
     * @param mode  Constants.MODE_SINGLE 或 MODE_MULTI
     * @param selected 已选的路径
     */
    public static void choosePicture(Activity activity, String count, int mode, ArrayList<String> selected) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        // The camera entry is hidden, so only existing images can be picked.
        intent.putExtra("show_camera", false);
        // count must be a decimal integer string; Integer.parseInt throws NumberFormatException on
        // anything else, including null.
        intent.putExtra("max_select_count", Integer.parseInt(count));
        intent.putExtra("select_count_mode", mode);
        // Preselected paths are passed only when given; a null list opens the picker with nothing
        // selected.
        if (selected != null) {
            intent.putStringArrayListExtra("default_list", selected);
        }
        activity.startActivityForResult(intent, Constants.REQUEST_MODE_ALBUM);
    }

    /**
     * 把发帖图片压缩到新的临时文件, 带上宽高加入列表并刷新
     *
     * @param path 图片路径
     * @param file 拍照时写入的文件(拍照时即 path 所指的文件), 压缩后的副本另存, 不改动它
     */
    public static void addPostImage(String path, File file, List<ImageInfo> imageInfoList, AddImageAdapter adapter) {
        // Reads a downscaled bitmap; on failure the list and adapter are left unchanged.
        Bitmap bitmap = PhotoUtil.getSmallBitmap(path);
        if (bitmap == null) {
            logger.e("图片读取失败:" + path);
            return;
        }
        // The compressed copy goes to a fresh temp file; a null return means saving failed and
        // nothing is added.
        File imageFile = PhotoUtil.seveBitmapFile(bitmap, PhotoUtil.getTempFile());
        if (imageFile == null) {
            return;
        }
        ImageInfo info = new ImageInfo(null, imageFile);
        // Width and height come from the downscaled bitmap, not the source image, and are stored
        // as strings.
        info.setImageWith(String.valueOf(bitmap.getWidth()));
        info.setImageHeight(String.valueOf(bitmap.getHeight()));
        imageInfoList.add(info);
        // The adapter is refreshed only after the item is in the list, so it draws the new image.
        adapter.notifyDataSetChanged();
    }

    /**
     * 保存头像图片, 放在数据目录下(不在图片临时目录, 上传完成前不会被清掉)
     *
     * @return 保存的文件, 图片为空或保存失败时为 null
     */
    public static File seveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The millisecond timestamp in the name keeps successive avatars from overwriting one
        // another, unless two are saved in the same millisecond.
        File file = new File(Config.getDataPath(), "headimg_" + System.currentTimeMillis() + ".jpg");
        file = PhotoUtil.seveBitmapFile(bitmap, file);
        // Returns null both when PhotoUtil reports failure and when the file is not on disk, so
        // callers need only a null check.
        return file != null && file.exists() ? file : null;
    }

    /**
     * 上传图片用的唯一文件名(七牛的 key)
     */
    public static String getImageFileName() {
        // The name is "xiaoyoulu_", the current millis, "_", then the first 8 of the 32 hex digits
        // of a random UUID with dashes removed, e.g. xiaoyoulu_<millis>_<8 hex>.jpg; the random
        // part separates two names made in the same millisecond.
        return "xiaoyoulu_" + System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString().replace("-", "").substring(0, 8) + ".jpg";
    }

    /**
     * 获取图片上传token, 成功后交给 listener; 失败时关掉加载框并提示
     */
    public static void getUpLoadImageToken(final GetUpLoadImageTokenListener listener) {
        UserModule.getImgUpLoadToken(new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // A response that converts to null or has no data counts as a failure, because
                // upLoadImage later reads getData().getToken().
                ImgUpLoadTokenDTO dto = response.convert(ImgUpLoadTokenDTO.class);
                if (dto != null && dto.getData() != null) {
                    // On success the loading view is left showing; only the failure paths of this
                    // method hide it.
                    listener.getImageTokenOnSuccess(dto);
                } else {
                    UIHelper.hideLoadingView();
                    UIHelper.toastMessage(AppContext.getInstance(), "上传失败");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                UIHelper.hideLoadingView();
                // With no page at hand, the first activity tracked by AppManager is the context
                // for error handling.
                isMoreLogin(AppManager.getInstance().getFirstActivity(), error);
            }
        });
    }

    /**
     * 用token把文件传到七牛
     */
    public static void upLoadImage(File file, String fileName, ImgUpLoadTokenDTO dto, UpCompletionHandler handler) {
        // dto must carry data, as getUpLoadImageToken checks; the final null passes no upload
        // options, and the handler's complete callback receives the key and the response info.
        AppContext.getInstance().getUploadManager().put(file, fileName, dto.getData().getToken(), handler, null);
    }

    // ------------------------------------------------------------------ 注册

    /**
     * 注册: 先上传头像, 再提交注册; 成功后保存登录用户, 进入主页并关闭注册流程的页面
     */
    public static void onRegister(final Activity activity, final RegisterInfo registerInfo, final ImgUpLoadTokenDTO dto) {
        // Requires getUserPhoto() to return the avatar file and dto to be a token from
        // getUpLoadImageToken; the storage key is a fresh getImageFileName().
        upLoadImage(registerInfo.getUserPhoto(), getImageFileName(), dto, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The register request is sent only after the avatar is stored, so a failed upload
                // never submits registration data.
                if (info.isOK()) {
                    registerInfo.setUserPhotoUrl("http://" + dto.getData().getDomain() + "/" + key);
                    postRegister(activity, registerInfo);
                } else {
                    logger.e("头像上传失败:" + info);
                    // This branch must hide the loading view itself, because postRegister, whose
                    // onFinish would hide it, is never reached.
                    UIHelper.hideLoadingView();
                    UIHelper.toastMessage(activity, "头像上传失败");
                }
            }
        });
    }

    private static void postRegister(final Activity activity, RegisterInfo registerInfo) {
        UserModule.postRegister(registerInfo, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // A null conversion or missing data is treated as a failed registration; no user
                // is stored and the page stays open.
                UserInfoDTO user = response.convert(UserInfoDTO.class);
                if (user != null && user.getData() != null) {
                    // The user is stored before MainActivitys is started.
                    AppContext.getInstance().setUser(user);
                    UIHelper.toastMessage(activity, "注册成功");
                    activity.startActivity(new Intent(activity, MainActivitys.class));
                    // Closes the registration pages tracked by AppManager once the main page has
                    // been started.
                    AppManager.getInstance().finishAllActivity();
                } else {
                    UIHelper.toastMessage(activity, "注册失败，请重试");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                // isMoreLogin also shows the server's message for codes other than 99 and 98.
                isMoreLogin(activity, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading view is hidden in onFinish instead of in each branch.
                UIHelper.hideLoadingView();
            }
        });
    }

    // ------------------------------------------------------------------ 登录状态与推送

    /**
     * 请求出错的统一处理: 99(在其他设备登录)和98(登录失效)时退出登录回到首页, 其它错误提示错误信息
     *
     * @param activity 当前页面, 可为 null(如推送收到时应用在后台)
     */
    public static void isMoreLogin(Activity activity, HttpError error) {
        // Falls back to the application context when no activity is given, so the toast and the
        // start of HomePageActivity still work.
        Context context = activity != null ? activity : AppContext.getInstance();
        if (error.getCode() == CODE_MORE_LOGIN || error.getCode() == CODE_LOGIN_INVALID) {
            // When no user is logged in the method returns at once, so a 99 or 98 then causes no
            // redirect and no toast.
            if (!AppContext.getInstance().isLogined()) {
                return;
            }
            // Clears the stored user, removes every JPush notification and stops push before the
            // redirect; setJPushMessageAlias resumes push only once a user is logged in again.
            AppContext.getInstance().setUser(null);
            JPushInterface.clearAllNotifications(AppContext.getInstance());
            stopJpush();
            // The server's message is preferred, and an empty one falls back to a generic re-login
            // text.
            UIHelper.toastMessage(context, StringUtils.isNotEmpty(error.getMessage())
                    ? error.getMessage() : "登录已失效，请重新登录");
            Intent intent = new Intent(context, HomePageActivity.class);
            if (activity == null) {
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
                // which is why the flag is added only when no activity was passed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // Every tracked page is finished after the start call, so the home page is what
            // remains.
            AppManager.getInstance().finishAllActivity();
        } else if (StringUtils.isNotEmpty(error.getMessage())) {
            // Any other code only shows its message; an empty message shows nothing.
            UIHelper.toastMessage(context, error.getMessage());
        }
    }

    /**
     * 停止推送
     */
    public static void stopJpush() {
        // Skipped when push is already stopped, so repeated logouts call stopPush only once.
        if (!JPushInterface.isPushStopped(AppContext.getInstance())) {
            JPushInterface.stopPush(AppContext.getInstance());
        }
    }

    /**
     * 消息加载完后恢复推送, 并以用户id绑定推送别名
     */
    public static void setJPushMessageAlias() {
        // Does nothing without a logged-in user, so push stopped by isMoreLogin stays off until a
        // login.
        if (!AppContext.getInstance().isLogined()) {
            return;
        }
        if (JPushInterface.isPushStopped(AppContext.getInstance())) {
            JPushInterface.resumePush(AppContext.getInstance());
        }
        // The alias is the user id, so pushes addressed to this user reach this device.
        AppContext.getInstance().setJPushAlias(AppContext.getInstance().getUserID());
    }

    /**
     * 清除以消息id发出的通知
     */
    public static void clearNotification(Context context, int notificationId) {
        // notificationId must be the numeric id the notification was posted with.
        getNotificationManager(context).cancel(notificationId);
    }

    /**
     * 清除一组消息的通知
     */
    public static void clearNotification(List<JPushMessage> jPushMessageList) {
        if (jPushMessageList == null) {
            return;
        }
        for (JPushMessage jPushMessage : jPushMessageList) {
            String id = jPushMessage.getId();
            // Only all-digit ids shorter than 10 characters are parsed: at most 9 digits always
            // fit in an int, so parseInt cannot overflow; e.g. "123456789" is cleared, while
            // "1234567890" and "abc" are skipped.
            if (StringUtils.isNotEmpty(id) && TextUtils.isDigitsOnly(id) && id.length() < 10) {
                clearNotification(AppContext.getInstance(), Integer.parseInt(id));
            }
        }
    }

    /**
     * 清除本应用的全部通知
     */
    public static void clearNotificationAll(Context context) {
        // cancelAll removes only notifications posted by this app.
        getNotificationManager(context).cancelAll();
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ------------------------------------------------------------------ 消息列表

    /**
     * 两人之间的会话在列表中的位置(会话id为两人id相连, 先后不定), 没有时为 -1
     */
    public static int getMessageInfoListIndex(List<MessageDataInfo> list, String userId, String otherUserId) {
        // The first matching entry wins; entries whose id is "0" never match.
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getId();
            // Both concatenation orders are tried, e.g. userId "12" and otherUserId "34" match id
            // "1234" or "3412".
            if (!StringUtils.equals(id, "0") && (StringUtils.equals(id, userId + otherUserId)
                    || StringUtils.equals(id, otherUserId + userId))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 含有这两人之间消息的会话的位置, 没有时为 -1
     */
    public static int existUserChatMessageId(List<MessageDataInfo> list, String toUserId, String fromUserId) {
        for (int i = 0; i < list.size(); i++) {
            MessageDataInfo info = list.get(i);
            // Entries with id "0" or no message list are skipped.
            if (StringUtils.equals(info.getId(), "0") || info.getData() == null) {
                continue;
            }
            for (JPushMessage message : info.getData()) {
                // A match in either direction counts, so the order of sender and receiver does not
                // matter.
                if ((StringUtils.equals(message.getToUserId(), toUserId) && StringUtils.equals(message.getFormUserId(), fromUserId))
                        || (StringUtils.equals(message.getToUserId(), fromUserId) && StringUtils.equals(message.getFormUserId(), toUserId))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 是否有未读消息
     */
    public static boolean isRedReminder(List<MessageDataInfo> list) {
        for (MessageDataInfo info : list) {
            // One entry with getIsReadNum above zero is enough; an empty list gives false.
            if (info.getIsReadNum() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示或隐藏消息tab上的红点
     */
    public static void setRedReminder(boolean isShow, TextView tv_red) {
        tv_red.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------------------------------------ 缓存与敏感词

    public static String getGCache(String key) {
        // Reads a string from the app-wide CacheManager; here it holds the sensitive-word JSON.
        return CacheManager.getInstance().getString(key);
    }

    public static void putGCache(String key, String value) {
        // Stores a string in the app-wide CacheManager under the given key.
        CacheManager.getInstance().put(key, value);
    }

    /**
     * 从服务器取敏感词(回答 {"status":0,"data":["词",...]}), 存入缓存并加载
     */
    public static void initSensitiveData() {
        UserModule.getSensitive(new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    // Only the "data" array is read; a missing or non-array field leaves both the
                    // cache and the loaded words unchanged.
                    JSONArray words = new JSONObject(response.getResponse()).optJSONArray("data");
                    if (words != null) {
                        // The array is cached as JSON text, so isGetSensitive can rebuild it with
                        // new JSONArray.
                        putGCache(Constants.CACHE_SENSITIVE_KEY, words.toString());
                        setSensitiveWords(words);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the words loaded before stay in use.
                    logger.e("敏感词解析失败:" + e);
                }
            }
        });
    }

    /**
     * 加载敏感词: 有缓存用缓存, 没有时向服务器取
     */
    public static void isGetSensitive() {
        // The cached text is preferred, so the server is asked only when nothing is cached.
        String cache = getGCache(Constants.CACHE_SENSITIVE_KEY);
        if (StringUtils.isEmpty(cache)) {
            initSensitiveData();
            return;
        }
        try {
            setSensitiveWords(new JSONArray(cache));
        } catch (Exception e) {
            // Unreadable cached text triggers a fresh fetch, which overwrites the cache when it
            // succeeds.
            initSensitiveData();
        }
    }

    private static void setSensitiveWords(JSONArray words) {
        // A new list is built and then swapped in whole, so a loop in isContainsSensitive that has
        // already started keeps iterating the old list.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < words.length(); i++) {
            // optString gives an empty string for a missing value; words that are empty after
            // trimming are dropped, because content.contains("") would match every text.
            String word = words.optString(i).trim();
            if (word.length() > 0) {
                list.add(word);
            }
        }
        sensitiveWords = list;
    }

    /**
     * 内容是否含有已加载的敏感词
     */
    public static boolean isContainsSensitive(String content) {
        // Null or empty content never counts as sensitive.
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        for (String word : sensitiveWords) {
            // Plain case-sensitive substring match, e.g. the word "ab" matches the content "xaby".
            if (content.contains(word)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ 分享

    /**
     * 分享到 QQ / 微信 / 朋友圈, 结果以Toast提示
     *
     * @param platformName QQ.NAME, Wechat.NAME 或 WechatMoments.NAME
     */
    public static void doShare(final Activity activity, ShareInfo shareInfo, String platformName) {
        // Shares as a web page, with the same URL as both the link and the title link.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(shareInfo.getTitle());
        params.setTitleUrl(shareInfo.getUrl());
        params.setText(shareInfo.getContent());
        params.setUrl(shareInfo.getUrl());
        // A local image path takes precedence; the image URL is used only when no path is set.
        if (StringUtils.isNotEmpty(shareInfo.getImagePath())) {
            params.setImagePath(shareInfo.getImagePath());
        } else {
            params.setImageUrl(shareInfo.getImageUrl());
        }
        // platformName must be a ShareSDK platform name such as QQ.NAME.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                showShareResult(activity, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                logger.e("分享失败:" + throwable);
                showShareResult(activity, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                showShareResult(activity, "取消分享");
            }
        });
        // share returns at once; the outcome arrives later in one of the three listener callbacks.
        platform.share(params);
    }

    private static void showShareResult(final Activity activity, final String message) {
        // The callbacks may run off the UI thread, so the toast is posted to the activity's UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIHelper.toastMessage(activity, message);
            }
        });
    }

    // ------------------------------------------------------------------ 定位

    /**
     * 开始定位, 结果交给 listener
     */
    public static void openLocation(LocationClient locationClient, MyLocationListener listener) {
        // Each call registers the listener again; setGpsState stops the client once a result is
        // shown.
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        // GPS is on, the coordinate type is "bd09ll" and address data is requested, so results can
        // carry a city.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // Options are set before start(), so the first fix already uses them.
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 显示定位结果(城市或失败提示), 收起加载圈并停止定位
     */
    public static void setGpsState(Handler handler, final GpsStateInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread; the text shown may be either the city or a failure
                // message.
                info.getTvGpsCity().setText(info.getCity());
                info.getPgLoading().setVisibility(View.GONE);
                info.getIbtnGps().setVisibility(View.VISIBLE);
                // Stopping here ends location updates after the first result shown.
                info.getmLocationClient().stop();
            }
        });
    }

    // ------------------------------------------------------------------ 跳转与回传

    /**
     * 打开评论页(跟帖或引用回复), 评论成功后回到调用页的 onActivityResult
     */
    public static void actionCommentsActivity(Activity activity, String postId, String quoteId) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        // The post id and the quoted id travel in separate extras; quoteId marks the reply as a
        // quote.
        intent.putExtra(Constants.ACTIVITY_INTENT_POST_DETAILS, postId);
        intent.putExtra(Constants.ACTIVITY_INTENT_POST_QUOTE_ID, quoteId);
        // Callers match Constants.INTENT_POST_COMMENT_REQUSTCODE in onActivityResult.
        activity.startActivityForResult(intent, Constants.INTENT_POST_COMMENT_REQUSTCODE);
    }

    /**
     * 打开用户资料页
     *
     * @param backName 返回按钮上的文字
     */
    public static void actionFriendDataActivity(Activity activity, String userId, String backName) {
        Intent intent = new Intent(activity, SchoolmateInfoActivity.class);
        // backName goes under ACTIVITY_RESULT_DATA, and the user id under the plain key "id".
        intent.putExtra(Constants.ACTIVITY_RESULT_DATA, backName);
        intent.putExtra("id", userId);
        activity.startActivity(intent);
    }

    /**
     * 图片预览
     *
     * @param name        标题左侧文字, "查看帖子" 时不能删除
     * @param isSaveLocal 是否可长按保存
     */
    public static void actionPreviewImageActivity(Activity activity, int position, List<ImageInfo> imageInfoList,
                                                  String name, boolean isSaveLocal) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        // The list is copied into an ArrayList, which is Serializable whatever List type came in;
        // its ImageInfo items must also be Serializable, or the extras cannot be written.
        intent.putExtra(Constants.ACTIVITY_INTENT_LIST, (Serializable) new ArrayList<ImageInfo>(imageInfoList));
        intent.putExtra(Constants.ACTIVITY_INTENT_POSITION, position);
        // The title text goes under the delete-button key, so the same string both labels the page
        // and decides whether deletion is allowed.
        intent.putExtra(Constants.ACTIVITY_INTENT_IS_DELETE_BUTTON, name);
        intent.putExtra(Constants.ACTIVITY_INTENT_IS_SAVE_LOCAL, isSaveLocal);
        activity.startActivity(intent);
    }

    /**
     * 用浏览器打开链接
     */
    public static void openUrl(Activity activity, String url) {
        // Throws ActivityNotFoundException when no installed app can handle the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 稍等键盘收起后再跳转, requestCode 为 -1 时不回传结果
     */
    public static void startIntent(final Activity activity, final Intent intent, final int requestCode) {
        // The start is delayed by KEYBOARD_HIDE_DELAY (200 ms) on AppContext.handle, and the
        // activity must still be alive when the runnable runs.
        AppContext.handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A requestCode of -1 makes startActivityForResult behave like startActivity, so
                // no result comes back.
                activity.startActivityForResult(intent, requestCode);
            }
        }, KEYBOARD_HIDE_DELAY);
    }

    /**
     * 回传名称和id(activity_intent_section_name / activity_intent_section_id)并关闭页面
     */
    public static void transmissionIntentNameAndId(Activity activity, String name, String id) {
        Intent intent = new Intent();
        intent.putExtra(Constants.ACTIVITY_INTENT_SECTION_NAME, name);
        intent.putExtra(Constants.ACTIVITY_INTENT_SECTION_ID, id);
        // The result is set before finish(), so it reaches the caller's onActivityResult.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 回传 activity_result_data 并关闭页面
     */
    public static void transmissionIntentData(Activity activity, String data) {
        // All three overloads use the same key with different value types, so the receiver must
        // read it with the matching getter: getStringExtra, getStringArrayExtra or getIntExtra.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(Constants.ACTIVITY_RESULT_DATA, data));
        activity.finish();
    }

    public static void transmissionIntentData(Activity activity, String[] data) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(Constants.ACTIVITY_RESULT_DATA, data));
        activity.finish();
    }

    public static void transmissionIntentData(Activity activity, int data) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(Constants.ACTIVITY_RESULT_DATA, data));
        activity.finish();
    }

    /**
     * 回传 RESULT_OK 并关闭页面
     */
    public static void transmissionIntentOk(Activity activity) {
        // No data is attached; the caller sees only RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    // ------------------------------------------------------------------ 键盘

    /**
     * 收起软键盘
     *
     * @return 键盘原来是否显示着(被收起)
     */
    public static boolean hideSoftKeyBoard(Window window) {
        View focus = window.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token, so the call still
        // targets this window.
        View view = focus != null ? focus : window.getDecorView();
        InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns what InputMethodManager reports: true when a shown keyboard was hidden.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 按下点在原来有焦点的输入框之外时收起键盘
     *
     * @param focusView 触摸前有焦点的View
     */
    public static void hideKeyboard(Activity activity, MotionEvent ev, View focusView) {
        // Only a touch-down while an EditText holds focus is handled; moves, ups and other focused
        // views are ignored.
        if (ev.getAction() != MotionEvent.ACTION_DOWN || !(focusView instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        // Screen coordinates match getRawX and getRawY, so the touch and the field are measured in
        // the same space.
        focusView.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Touches on the edge count as inside, e.g. a field at (100, 200) sized 300x80 keeps the
        // keyboard for x=400 but hides it for x=401.
        if (x < location[0] || x > location[0] + focusView.getWidth()
                || y < location[1] || y > location[1] + focusView.getHeight()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    // ------------------------------------------------------------------ 日期

    /**
     * 带时间的友好日期, 如 "今天 12:30", "昨天 08:05", "5月12日 09:00"
     */
    public static String formatDateTime(String date) {
        // Parsing and formatting are delegated to PostSendDate; true adds the time of day.
        return new PostSendDate(date).toFriendlyDate(true);
    }

    /**
     * 不带时间的友好日期, 如 "今天", "昨天", "5月12日"
     */
    public static String formatTime(String date) {
        // false leaves the time of day out.
        return new PostSendDate(date).toFriendlyDate(false);
    }
}
