/*
 * Endpoint URLs for the app's REST API, each a compile-time string built by appending a path to
 * BASE_URL. Because these are constant expressions, the compiler inlines them into callers, so a
 * change to BASE_URL needs those callers recompiled. BASE_URL is fixed here and reads neither
 * AppEnvironment's hosts nor DEV_MODE. The GET or POST in a name is not enforced; the caller picks
 * the HTTP method. Paths ending in a slash, such as URL_GET_CODE,
 * URL_GET_URL_POST_RESETPASSWORD_CODE, URL_GET_POST_DETAILS and URL_POST_USER_LIST, are ready for
 * the caller to add a trailing segment.
 */
package io.galvafen.xiaoyoulu.bean;

/**
 * Api 链接
 */
public class APIConstants {

    /**
     * 基本的url
     */
    public static final String BASE_URL = "https://api.app-host.example/v1";
    /**
     * 获取验证码*
     */
    public static final String URL_GET_CODE = BASE_URL + "/phoneverify/register/";
    /**
     * 提交注册-post 请求
     */
    public static final String URL_POST_REGISTER = BASE_URL + "/register";
    /**
     * 重置密码-获取重置验证码
     */
    public static final String URL_GET_URL_POST_RESETPASSWORD_CODE = BASE_URL + "/phoneverify/forget/";
    /**
     * 提交重置-post 请求
     */
    public static final String URL_POST_RESETPASSWORD = BASE_URL + "/resetpassword";
    /**
     * 登录-post 请求
     */
    public static final String URL_POST_LOGIN = BASE_URL + "/login";

    /**
     * 获取获取学校列表
     */
    public static final String URL_GET_SCHOOLS_LIST = BASE_URL + "/schools";
    /**
     * 搜索院系-get 请求
     */
    public static final String URL_GET_DEPARTMENT_LIST = BASE_URL + "/school";
    /**
     * 获取国内城市
     */
    public static final String URL_GET_CITY = BASE_URL + "/city";

    /**
     * 获取海外城市
     */
    public static final String URL_GET_ABROAD_CITY = BASE_URL + "/abroad";

    /**
     * 获取行业
     */
    public static final String URL_GET_INDUSTRYS = BASE_URL + "/industrys";

    /**
     * 获取教育
     */
    public static final String URL_GET_EDUCATION_LIST = BASE_URL + "/educations";

    /**
     * 提交认证
     */
    public static final String URL_POST_AUTENTICATION = BASE_URL + "/msg/join";

    /**
     * 获取图片上传token
     */
    public static final String URL_GET_IMG_TOKEN = BASE_URL + "/imgtoken";

    /**
     * 帖子列表
     */
    public static final String URL_GET_BBS_LIST_DATA = BASE_URL + "/bbs/plates";
    /**
     * 获取栏目
     */
    public static final String URL_GET_BBS_COLUMN = BASE_URL + "/bbs/plates";
    /**
     * 热门贴子
     */
    public static final String URL_GET_HOT_POST = BASE_URL + "/bbs/hot";
    /**
     * 广告条
     */
    public static final String URL_GET_AD_BANNER = BASE_URL + "/bbs/ad";
    /**
     * 敏感词汇
     */
    public static final String URL_GET_SENSITIVE = BASE_URL + "/bbs/sensitive";
    /**
     * 发帖
     */
    public static final String URL_SEND_INVITATION = BASE_URL + "/bbs/posting";
    /**
     * 贴子详情
     */
    public static final String URL_GET_POST_DETAILS = BASE_URL + "/bbs/posts/";

    /**
     * 发表回复
     */
    public static final String URL_POST_REPLIES = BASE_URL + "/bbs/replies";
    /**
     * 收藏贴子
     */
    public static final String URL_POST_FAVORITE = BASE_URL + "/bbs/favorite";
    /**
     * 获取我的贴子
     */
    public static final String URL_GET_ME_POSTS = BASE_URL + "/bbs/myposts";
    /**
     * 获取我收藏得贴子
     */
    public static final String URL_GET_FAVORITE_POSTS = BASE_URL + "/bbs/myfavorite";
    /**
     * 获取最新的消息列表
     */
    public static final String URL_GET_LATEST_MESSAGE_LIST = BASE_URL + "/msg/max";
    /**
     * 获取用户消息列表
     */
    public static final String URL_GET_MESSAGE_LIST = BASE_URL + "/msg/user";
    /**
     * 获取系统消息
     */
    public static final String URL_GET_SYSTEM_MESSAGE = BASE_URL + "/msg/system";
    /**
     * 获取用户消息
     */
    public static final String URL_GET_USER_ONCE_MESSAGE = BASE_URL + "/msg/once";
    /**
     * 清除系统消息
     */
    public static final String URL_POST_CLEAR_SYSTEM_MESSAGE = BASE_URL + "/msg/delsys";
    /**
     * 删除用户消息
     */
    public static final String URL_POST_DELETE_USER_message = BASE_URL + "/msg/deluser";
    /**
     * 好友列表
     */
    public static final String URL_POST_FRIEND_LIST = BASE_URL + "/msg/friend";
    /**
     * 发信息
     */
    public static final String URL_POST_FRIEND_MSG = BASE_URL + "/msg/send";
    /**
     * 获取用户对话
     */
    public static final String URL_GET_USER_CHAT_MESSAGE = BASE_URL + "/msg/user/0";
    /**
     * 获取最大ID
     */
    public static final String URL_GET_MAX_MESSAGE = BASE_URL + "/msg/max";


    /**
     * 用户列表
     */
    public static final String URL_POST_USER_LIST = BASE_URL + "/user/list/";


    /**
     * 获取自己的履历
     */
    public static final String URL_PERFORMANCES = BASE_URL + "/user/api/performances";
    /**
     * 修改密码
     */
    public static final String URL_POST_EDIT_PASS = BASE_URL + "/user/updatepassword";
    /***添加教育经历*/
    public static final String URL_POST_ADD_Education = BASE_URL + "/user/educations";
    /**
     * 修改用户资料
     */
    public static final String URL_POST_MY_DATE = BASE_URL + "/user/update";
    /**
     * 获取用户个人资料
     */
    public static final String URL_GET_USER_INFO = BASE_URL + "/user/info";
    /**
     * 获取用户统计数
     */
    public static final String URL_GET_USER_POSTS = BASE_URL + "/user/count";

    /**
     * Some paths are shared. URL_GET_BBS_LIST_DATA and URL_GET_BBS_COLUMN are both /bbs/plates,
     * and URL_GET_LATEST_MESSAGE_LIST and URL_GET_MAX_MESSAGE are both /msg/max.
     * URL_POST_READER_SYSTEM_MESSAGE and URL_GET_USER_CHAT_MESSAGE add a fixed 0 segment to
     * /msg/max and /msg/user. This constant is BASE_URL followed by /bbs/myreplyposts, next to the
     * other /bbs/ personal lists URL_GET_ME_POSTS and URL_GET_FAVORITE_POSTS, so editing BASE_URL
     * moves all of them together.
     */
    public static final String URL_GET_REPLY_POSTS = BASE_URL + "/bbs/myreplyposts";
    /**
     * 获取好友posts
     */
    public static final String URL_GET_FRIEND_POSTS = BASE_URL + "/bbs/myfriendposts";
    /**
     * 获取协议
     */
    public static final String URL_GET_USER_PROTOCOL = BASE_URL + "/agreement";
    /**
     * 删除系统信息
     */
    public static final String URL_POST_DELETE_SYSTEM = BASE_URL + "/msg/delete";
    /**
     * 读取系统消息
     */
    public static final String URL_POST_READER_SYSTEM_MESSAGE = BASE_URL + "/msg/max/0";
    /**
     * 获取同校成员数
     */
    public static final String URL_GET_SCHOOLCOUNT = BASE_URL + "/user/schoolcount";
    /**
     * 获取公司列表
     */
    public static final String URL_POST_COMPANYS = BASE_URL + "/companys";
}
