/*
 * Shared string keys and int codes that tie screens and storage together. The strings serve as
 * Intent extra names, Config preference keys and cache keys, so sender and receiver must use the
 * same constant. Changing a stored key's value makes data saved earlier unreachable, as with
 * CONFIG_LOGIN_USER, which AppContext uses to persist the user. The ints are request codes for
 * activity results and must stay distinct among one screen's requests. Every member except
 * MODE_SINGLE and MODE_MULTI is a compile-time constant that is inlined into callers.
 */
package io.galvafen.xiaoyoulu.bean;

/**
 * 参数传给Activity
 */
public class Constants {
    /**
     * 登录的用户
     */
    public static final String CONFIG_LOGIN_USER = "config_login_user";
    /**
     * 聊天list顺序(升/降序)
     */
    public static final String CHATLIST_ORDER = "chatlist_order";
    /**
     * 最大聊天ID
     */
    public static final String CHATMESSAGE_MAXID = "chat_maxid";
    /**
     * 城市列表数据
     */
    public static final String CACHE_LIVE_CHINA_CITY_DATA = "live_china_city_cache_data";
    /**
     * 照片的url
     */
    public static final String CACHE_USER_PHOTO_URL = "user_photo_url_cache_data";
    /**
     * Distinct from CACHE_LIVE_CHINA_CITY_DATA, so the two cached city lists never overwrite each
     * other.
     */
    public static final String CACHE_LIVE_ABROAD_CITY_DATA = "live_abroad_city_cache_data";
    /**
     * 向activity传参:
     */
    public static final String ACTIVITY_INTENT_TITLE = "title";
    /**
     * Short values such as "city" and "title" share the Bundle namespace with every other extra,
     * so both sides must use these constants rather than literals.
     */
    public static final String ACTIVITY_INTENT_CITY = "city";
    public static final String ACTIVITY_INTENT_POSITION = "activity_intent_position";
    /**
     * 向activity传参:栏目list
     */
    public static final String ACTIVITY_INTENT_LIST = "activity_intent_list";
    /**
     * 向PostListActivity 传参:板块id
     */
    public static final String ACTIVITY_INTENT_SECTION_ID = "activity_intent_section_id";
    /**
     * 向PostListActivity 传参:板块name
     */
    public static final String ACTIVITY_INTENT_SECTION_NAME = "activity_intent_section_name";
    /**
     * Each extra name must differ from every other key put into the same Intent, or the later put
     * replaces the earlier value.
     */
    public static final String ACTIVITY_INTENT_DEPARTMENTS_ID = "activity_intent_departments_id";
    public static final String ACTIVITY_INTENT_SCHOLL_YEAR = "activity_intent_school_year";
    /**
     * The two request codes have different values, so results from the two launches can be told
     * apart.
     */
    public static final int ACTIVITY_INTENT_SCHOOLMATEINFIACTIVITY_KEY = 0x3e19;
    public static final int INTENT_AUTHENTICATION_MESSAGE_ACTIVITY_KEY = 0x3df1;
    /**
     * 向PostMainActivity 传参:PostList的信息
     */
    public static final String ACTIVITY_INTENT_POST_LIST_INFO = "activity_intent_post_list_info";
    /**
     * 存入从AddPostActivity 传回来的数据
     */
    public static final String ACTIVITY_INTENT_POSTS_REPLY = "reply";
    /**
     * These chat and post extra names are plain strings without the activity_intent_ prefix used
     * above.
     */
    public static final String ACTIVITY_INTENT_POSTS_URL = "posts_url";
    public static final String ACTIVITY_INTENT_FROM_USERNAME = "from_username";
    public static final String ACTIVITY_INTENT_FROM_USERHEADIMG = "from_userheadimg";
    /**
     * FROM and TO have different values, so one Intent can carry both users' data.
     */
    public static final String ACTIVITY_INTENT_FROM_DATA = "from_user_data";
    public static final String ACTIVITY_INTENT_TO_DATA = "to_user_data";
    public static final String ACTIVITY_INTENT_IS_DELETE_BUTTON = "activity_intent_is_delete_button";
    /**
     * 帖子详情编辑
     */
    public static final String ACTIVITY_INTENT_POST_DEDATIL_EDIT = "activity_intent_post_detail_edit";
    /**
     * 栏目数据缓存key
     */
    public static final String CACHE_BBS_COLUMN_DATA = "cache_Bbs_ColumnDTO";
    /**
     * 帖子数
     */
    public static final String ACTIVITY_INTENT_POSTS_COUNT = "posts_count";
    /**
     * 好友们
     */
    public static final String ACTIVITY_INTENT_FRIEND_COUNT = "friend_count";
    /**
     * 好友的帖子
     */
    public static final String ACTIVITY_INTENT_FRIEND_POSTS = "friend_posts";
    /**
     * 重置密码传值
     */
    public static final String INTENT_RESETPASSWORD_DATA = "intent_resetpassword_data";
    /**
     * 是否保存图片到本地
     */
    public static final String ACTIVITY_INTENT_IS_SAVE_LOCAL = "activity_intent_is_save_image";
    /**
     * AppContext.onCreate writes false under this key on every app start, so the stored flag never
     * survives a restart as true.
     */
    public static final String IS_FIRST_SCHOOLFELLOW_FRAGMENT = "is_first_school_fragmen";
    public static final String ACTIVITY_INTENT_BBS_POST_LIST = "activity_intent_bbs_post_list";
    /**
     * ACTIVITY_INTENT_POST_QUOTE_ID's value extends this one with _quote_id, but the two are still
     * separate keys.
     */
    public static final String ACTIVITY_INTENT_POST_DETAILS = "intent_post_details";
    public static final String ACTIVITY_INTENT_POST_QUOTE_ID = "intent_post_details_quote_id";
    public static final String ACTIVITY_INTENT_QUOTECONTENT_DTO = "activity_intent_QuoteContentDTO";
    /**
     * 帖子列表的requestCode
     */
    public static final int INTENT_POST_LIST_REQUSTCODE = 0x44d;
    /**
     * 评论帖子的requestCode
     */
    public static final int INTENT_POST_COMMENT_REQUSTCODE = 0x454;
    /**
     * 编辑帖子的requestCode
     */
    public static final int INTENT_POST_EDIT_POST_REQUSTCODE = 0x456;
    public static final String ACTIVITY_RESULT_DATA = "activity_result_data";
    /**
     * 设置
     */
    public static final int INTENT_SETING = 0x22C3;
    /**
     * 图片选择模式
     */
    public static int MODE_SINGLE = 0;
    /**
     * Not final, so any code can reassign MODE_SINGLE or MODE_MULTI at runtime, and callers read
     * the current value rather than an inlined one.
     */
    public static int MODE_MULTI = 1;
    /**
     * 请求图片 单选:
     */
    public static final int REQUEST_MODE_CAMEO = 0x1;
    /**
     * 请求图片多选的
     */
    public static final int REQUEST_MODE_ALBUM = 0x2;
    /**
     * 敏感词的缓存key
     */
    public static final String CACHE_SENSITIVE_KEY = "cache_sensitive_Sensitive";
    /**
     * 发帖的广告条
     */
    public static final String CACHE_BBS_AD_BANNER = "cache_bbs_ad_banner";
    /**
     * 热门帖子
     */
    public static final String CACHE_BBS_HOT_POST = "cache_bbs_hot_Post";
    /**
     * 推送消息的缓存
     */
    public static final String JPUSH_MESSAGE_GCACHE = "message_JPushMessageGCache";
    /**
     * 在设置选择公司和行业等跳转的请求
     */
    public static final int DATAS_CHANGE_POPUPWINDOW = 0x455;
    /**
     * 设置我的单位传值
     */
    public static final String INTENT_MY_UNIT__DATA = "intent_my_unit__data";
    /**
     * 设置我的行业传值
     */
    public static final String INTENT_MY_INDUSTRY__DATA = "intent_my_industry__data";
    /**
     * 设置我的职位传值
     */
    public static final String INTENT_MY_OFFICE__DATA = "intent_my_office__data";
    /**
     * 设置本科学校传值
     */
    public static final String INTENT_UNDERGRADUATE_SCHOOL_DATA = "intent_undergraduateSchool_data";
    /**
     * 聊天记录
     */
    public static final String CONFIG_CHAT_HISTORY = "chat_history";
    /**
     * 要传给其他activity的数据
     */
    public static final String PARAM_TO_ACTIVITY = "param_to_activity";
    /**
     * 消息中心传值
     */
    public static final String INTENT_MESSAAGE_BOX_ATCTIVITY_DATA = "intent_MessageBoxNewActivity_data";
    /**
     * 需要传值的消息中心的fragmentindex
     */
    public static final String INTENT_MESSAAGE_BOX_ATCTIVITY_INDEX = "intent_MessageBoxNewActivity_index";
    /**
     * 读取消息的requestCode
     */
    public static final int READ_MESSAGE_DATA = 0x26C89;
    /**
     * 缓存行业
     */
    public static final String CACHE_INDUSTRY_DATA = "cache_industry_data";
    /**
     * 是否加载消息箱
     */
    public static final String CACHE_IS_HTTP_MESSAGE_DATA = "cache_is_http_message_data";
}
