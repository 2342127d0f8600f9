/*
 * Builds and dispatches every HTTP request the app sends to its backend. Each static method wraps
 * a base address in a URLBuilder from Https.urlBuilder. It then adds bare values with the
 * one-argument append and named fields with the two-argument append, wraps the builder in an
 * HttpRequest marked GET or POST, and hands it to the service from HttpFactory.getHttpService
 * together with the caller's HttpListener. No method returns anything, so results reach the caller
 * only through that listener. Some methods first add a token header, read from AppContext, to the
 * service. Values go into the builder in the order they are appended, and that order matters most
 * for the unnamed ones.
 */
package io.galvafen.xiaoyoulu.module;

import io.galvafen.library.core.http.HttpFactory;
import io.galvafen.library.core.http.base.HttpListener;
import io.galvafen.library.core.http.base.HttpService;
import io.galvafen.library.core.http.request.HttpMethod;
import io.galvafen.library.core.http.request.HttpRequest;
import io.galvafen.library.core.http.util.URLBuilder;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.crypto.CyptoUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.entity.FilterInfo;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.entity.RegisterInfo;
import io.galvafen.xiaoyoulu.entity.ResetPasswordInfo;
import io.galvafen.xiaoyoulu.entity.UserInfo;
import io.galvafen.xiaoyoulu.ui.adapter.ScreeningFriendAdapter;
import io.galvafen.xiaoyoulu.util.Https;

import java.util.List;

/**
 * http请求对应的url和参数的配置
 */
public class UserModule {

    /**
     * Shared logger. Only the adapter-driven friend list and getPostsList use it, to trace request
     * contents at error level.
     */
    private static Logger logger = LoggerFactory.getLogger(UserModule.class);

    /**
     * Sends a GET to the caller's address exactly as given: it builds the HttpRequest from the
     * string and does not pass it through Https.urlBuilder, so no extra values are added here.
     */
    public static void getCity(String url, HttpListener httpListener){
        HttpRequest httpRequest=new HttpRequest(url, HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest, httpListener);
    }

    /**
     * Unlike getCity, routes the caller's address through Https.urlBuilder. Nothing is appended,
     * so any phone number or other value must already be part of url.
     */
    public static void getCode(String url,HttpListener httpListener) {
        URLBuilder urlBuilder = Https.urlBuilder(url);
        HttpRequest httpRequest=new HttpRequest(urlBuilder, HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void getImgUpLoadToken(HttpListener httpListener){
        // Plain GET with no parameters and no token header; the upload token arrives through the
        // listener.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/imgtoken");
        HttpRequest httpRequest=new HttpRequest(urlBuilder, HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }


    /**
     * @param phoneNum 手机号
     * @param password 密码
     * @param httpListener 网络请求回调
     */
    public static void postLogin(String phoneNum, String password, HttpListener httpListener) {
        // Phone and password go in as named fields, in that order, and are sent by POST. The
        // password is appended exactly as received; this method applies no hashing, whereas
        // postRegister and postEditPassword run theirs through CyptoUtils.md5.
        URLBuilder urlBuilder=Https.urlBuilder("https://api.campus-alumni.example/v1/login");
        urlBuilder.append("phone", phoneNum);
        urlBuilder.append("password", password);
        HttpRequest httpRequest=new HttpRequest(urlBuilder, HttpMethod.POST);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    /**
     * 搜索单位
     * @param keyword
     * @param httpListener
     */
    public static void postCompanys(String keyword, HttpListener httpListener){
        // Sends the search keyword as a named field by POST. Nothing here checks for a null or
        // empty keyword.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/companys");
        urlBuilder.append("keyword",keyword);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    /**
     * 获得行业列表
     * @param httpListener
     */
    public static void getIndustrys(HttpListener httpListener){
        // GET with no parameters for the industry list, whose ids postRegister and postEditDate
        // later send as industrys_id.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/industrys");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    /**
     * 首页 学校朋友人数
     * @param httpListener
     */
    public static void getSchoolCount(HttpListener httpListener){
        // The token is read from AppContext at call time and added as a header on the service
        // before sending, so the header carries whatever token the app holds at that moment.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/user/schoolcount");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService= HttpFactory.getHttpService();
        httpService.addHeader("token", AppContext.getInstance().getToken());
        httpService.sendRequest(httpRequest,httpListener);
    }


    /**
     * 列出朋友列表/筛选朋友
     * @param pageId
     * @param httpListener
     */
    public static void postSchoolFellowList(String pageId, String[] filterListInfo, HttpListener httpListener){
        // Page id and the fixed page size "20" are appended as bare values, then is_same_school=1
        // is added before any filters.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/user/list/");
        urlBuilder.append(pageId);
        urlBuilder.append("20");
        urlBuilder.append("is_same_school","1");
        // The array is read by position, so each slot has a fixed meaning: 0 department, 1
        // start_year, 2 class, 3 city, 4 industry, 5 company. Empty strings mean no filter and are
        // skipped. Every element has equals called on it, so none may be null, and indexes past 5
        // match no case and add nothing. Example: {"", "2012", "", "", "", ""} adds only
        // start_year=2012.
        for (int i=0; i<filterListInfo.length; i++) {
            if (!filterListInfo[i].equals("")) {
                switch (i){
                    case 0: //院系
                        urlBuilder.append("department",filterListInfo[i]);
                        break;
                    case 1: //入学时间
                        urlBuilder.append("start_year",filterListInfo[i]);
                        break;
                    case 2:  //班级
                        urlBuilder.append("class",filterListInfo[i]);
                        break;
                    case 3: //现居地
                        urlBuilder.append("city",filterListInfo[i]);
                        break;
                    case 4: //行业
                        urlBuilder.append("industry",filterListInfo[i]);
                        break;
                    case 5:  //单位
                        urlBuilder.append("company",filterListInfo[i]);
                        break;
                }
            }
        }
        // The token header is added before sendRequest so this list request carries the current
        // token.
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService= HttpFactory.getHttpService();
        httpService.addHeader("token", AppContext.getInstance().getToken());
        httpService.sendRequest(httpRequest,httpListener);
    }
    /**
     * 列出朋友列表/筛选朋友
     * @param pageId
     * @param httpListener
     */
    public static void postSchoolFellowList(int pageId, ScreeningFriendAdapter screeningFriendAdapter, HttpListener httpListener){
        // Same request shape as the array overload. The int page id becomes text by concatenation
        // with an empty string, so 3 becomes "3".
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/user/list/");
        urlBuilder.append(""+pageId);
        urlBuilder.append("20");
        urlBuilder.append("is_same_school","1");
        // Filters come from the adapter rather than a fixed array. Each selected FilterInfo
        // supplies its own field name and data, so the keys are decided by the adapter's items,
        // not here. A null adapter sends the unfiltered first part only: page, size and
        // is_same_school.
        if (screeningFriendAdapter != null) {
            for (int i = 0; i < screeningFriendAdapter.getCount(); i++) {
                FilterInfo filterInfo = screeningFriendAdapter.getItem(i);
                if (filterInfo.isSelected()) {
                    urlBuilder.append(filterInfo.getFieldName(), filterInfo.getFieldData());
                    // Logs each filter actually added, which helps when matching a filter screen
                    // against the request it produced.
                    logger.e("请求字段:"+filterInfo.getFieldName()+"请求数据:"+filterInfo.getFieldData());
                }
            }
        }

        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService= HttpFactory.getHttpService();
        httpService.addHeader("token", AppContext.getInstance().getToken());
        httpService.sendRequest(httpRequest,httpListener);
    }

    /**
     * 个人信息
     * @param userId
     * @param httpListener
     */
    public static void getSchoolFellowInfo(String userId,  HttpListener httpListener){
        // The user id is appended as a bare value after the info address, and the request is sent
        // by GET with the token header.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/user/info");
        urlBuilder.append(userId);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService= HttpFactory.getHttpService();
        httpService.addHeader("token", AppContext.getInstance().getToken());
        httpService.sendRequest(httpRequest,httpListener);
    }

    /**
     * 直接搜索朋友
     * @param search
     * @param httpListener
     */
    public static void postSearchSchoolFellow(String search, HttpListener httpListener){
        // Uses the same list address as postSchoolFellowList but appends no page id or page size.
        // It sends only is_same_school=1 and the keyword, so this search is not paged by this
        // method.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/user/list/");
        urlBuilder.append("is_same_school","1");
        urlBuilder.append("keyword",search);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService= HttpFactory.getHttpService();
        httpService.addHeader("token", AppContext.getInstance().getToken());
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void postAuthentication(String userId, String message, HttpListener httpListener){
        // The target user id goes in as a bare value and the message as a named field, then the
        // request is sent by POST. The token header is added to the service before the send.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/msg/join");
        urlBuilder.append(userId);
        urlBuilder.append("message",message);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService= HttpFactory.getHttpService();
        httpService.addHeader("token", AppContext.getInstance().getToken());
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void getPassVerification(String id, String isPass, HttpListener httpListener){
        // Same join address as postAuthentication but sent by GET with two bare values: the
        // request id followed by isPass. Bare values carry no names, so swapping the arguments
        // would send a different request with no error.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/msg/join");
        urlBuilder.append(id);
        urlBuilder.append(isPass);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService= HttpFactory.getHttpService();
        httpService.addHeader("token", AppContext.getInstance().getToken());
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    /**
     * 重置密码
     * @param resetPasswordInfo
     * @param httpListener
     */
    public static void postResetpassword(ResetPasswordInfo resetPasswordInfo, HttpListener httpListener){
        // All three fields come from ResetPasswordInfo: vcode, phone and password. The password is
        // sent as stored in the object, with no hashing here and no token header.
        URLBuilder urlBuilder = Https.urlBuilder("https://api.campus-alumni.example/v1/resetpassword");
        urlBuilder.append("vcode",resetPasswordInfo.getVcode());
        urlBuilder.append("phone",resetPasswordInfo.getPhone());
        urlBuilder.append("password",resetPasswordInfo.getPassword());
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void getSchools(String educaten,HttpListener httpListener) {
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/schools");
        // The educaten argument is sent under the key educated, and the request goes by POST even
        // though the method name starts with get.
        urlBuilder.append("educated",educaten);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void getDepartment(String schoolId,HttpListener httpListener){
        // The school id is appended as a bare value after the school address, and the department
        // list is fetched by GET.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/school");
        urlBuilder.append(schoolId);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void getClass(String schoolId,String departmentsId,String schoolYear,HttpListener httpListener){
        // Three bare values in a fixed order: school id, then department id, then school year,
        // sent by POST. Nothing names them, so the order of the arguments is the only thing that
        // tells them apart.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/school");
        urlBuilder.append(schoolId);
        urlBuilder.append(departmentsId);
        urlBuilder.append(schoolYear);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void getEducations(HttpListener httpListener){
        // GET with no parameters for the education levels; a chosen level is what getSchools sends
        // as educated.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/educations");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void postRegister(RegisterInfo registerInfo, HttpListener httpListener){
        // Copies RegisterInfo into named fields in a fixed order. Only the password is changed on
        // the way: it is hashed with CyptoUtils.md5 before it is appended. No token header is
        // added.
        URLBuilder urlBuilder = Https.urlBuilder("https://api.campus-alumni.example/v1/register");
        urlBuilder.append("vcode",registerInfo.getCode());
        urlBuilder.append("headimg",registerInfo.getUserPhotoUrl());
        urlBuilder.append("name",registerInfo.getUserName());
        urlBuilder.append("city",registerInfo.getLiveCity());
        urlBuilder.append("phone",registerInfo.getPhoneNumber());
        urlBuilder.append("password",CyptoUtils.md5(registerInfo.getPassWord()));
        urlBuilder.append("grade",registerInfo.getUserGrade());
        urlBuilder.append("school_id",registerInfo.getUserSchool());
        urlBuilder.append("department_id",registerInfo.getUserCollege());
        urlBuilder.append("start_year",registerInfo.getInSchoolYear());
        urlBuilder.append("class",registerInfo.getUserClass());
        urlBuilder.append("status",registerInfo.getWorkState());
        // Work fields are sent only when a company is present. With a company, position is always
        // sent, as an empty string if missing, along with industrys_id. Without a company, all
        // three keys are left out.
        if(StringUtils.isNotEmpty(registerInfo.getCompany())){
            //加入单位
            urlBuilder.append("company",registerInfo.getCompany());
            if(StringUtils.isNotEmpty(registerInfo.getPosition())){  //不为空添加职位
                urlBuilder.append("position",registerInfo.getPosition());
            }else {
                // An empty position is appended so the key is present even when the user left it
                // blank.
                urlBuilder.append("position","");
            }
            urlBuilder.append("industrys_id",registerInfo.getIndustrysId());
        }

        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    /**
     * 获得社区板块
     * @param httpListener
     */
    public static void getBbsColumn(HttpListener httpListener) {
        // GET for the community board sections, with no parameters and no token header.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/bbs/plates");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    /**
     * 获得轮播图
     * @param httpListener
     */
    public static void getBbsAdBanner(HttpListener httpListener){
        // GET for the banner images shown on the community page, with no parameters.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/bbs/ad");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void getBbsHotPost(HttpListener httpListener){
        // GET for the hot posts list, with no parameters.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/bbs/hot");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void postAddEducation(RegisterInfo registerInfo, HttpListener httpListener){
        // Sends only the education part of RegisterInfo, using the same keys postRegister uses for
        // grade, school, department, start year and class.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/user/educations");
        urlBuilder.append("grade",registerInfo.getUserGrade());
        urlBuilder.append("school_id",registerInfo.getUserSchool());
        urlBuilder.append("department_id",registerInfo.getUserCollege());
        urlBuilder.append("start_year",registerInfo.getInSchoolYear());
        urlBuilder.append("class",registerInfo.getUserClass());
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }
    /**
     * 获得系统消息
     * @param httpListener
     */
    public static void getSysttemMessage(HttpListener httpListener) {
        // GET for system messages, with no parameters and no token header.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/msg/system");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void getPostsCount(HttpListener httpListener){
        // GET for the user's count figures, with no parameters.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/user/count");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void postEditPassword(String oldPassword, String newPassword,HttpListener httpListener){
        // Both the old and the new password are hashed with CyptoUtils.md5 before being appended,
        // the same hashing postRegister applies at sign-up.
        URLBuilder urlBuilder = Https.urlBuilder("https://api.campus-alumni.example/v1/user/updatepassword");
        urlBuilder.append("old_password", CyptoUtils.md5(oldPassword));
        urlBuilder.append("new_password",CyptoUtils.md5(newPassword));
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    /**
     * 发帖
     * @param id
     * @param bbsId
     * @param title
     * @param content
     * @param imageInfoList
     * @param httpListener
     */
    public static void postSendInvitation(String id, String bbsId, String title, String content, List<ImageInfo> imageInfoList, HttpListener httpListener){
        URLBuilder urlBuilder;
        // A non-null id is added after a slash on the posting address, which targets an existing
        // post; a null id posts to the bare address. An empty string is not null, so it would
        // produce an address ending in a slash.
        if (id != null){
            urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/bbs/posting/"+id);
        }else{
            urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/bbs/posting");
        }
        urlBuilder.append("plates_id", bbsId);
        urlBuilder.append("title",title);
        urlBuilder.append("posts_content",content);
        // Images are sent as indexed fields. For two images the keys run images[0][url],
        // images[0][height], images[0][width], then images[1][url] and so on. size() is called
        // directly, so the list must not be null; an empty list sends no image fields.
        for (int i=0; i<imageInfoList.size(); i++){
            ImageInfo imageInfo = imageInfoList.get(i);
            urlBuilder.append("images["+i+"][url]",imageInfo.getImageUrl());
            urlBuilder.append("images["+i+"][height]",imageInfo.getImageHeight());
            urlBuilder.append("images["+i+"][width]",imageInfo.getImageWith());
        }

        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void getPostsList(String url, String pageNo, HttpListener httpListener){
        // The caller supplies the whole list address, and the page number is appended as a bare
        // value. The built address is logged only after the request has been handed to the
        // service.
        URLBuilder urlBuilder = Https.urlBuilder(url);
        urlBuilder.append(pageNo);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
        logger.e("请求:"+urlBuilder.toString());
    }

    /**
     * 修改昵称、生日、地址、单位、职位、行业
     * @param key
     * @param content
     * @param userInfo
     * @param httpListener
     */
    public static void postEditDate(String key, String content, UserInfo userInfo, HttpListener httpListener){
        // key names which profile field content updates. When userInfo is non-null, its company,
        // position and industry id are sent as well, so one work edit resubmits all three
        // together.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/user/update");
        urlBuilder.append(key,content);
        if (userInfo != null){
            urlBuilder.append("company",userInfo.getCompany());
            urlBuilder.append("position",userInfo.getPosition());
            urlBuilder.append("industrys_id",userInfo.getIndustryId());
        }
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void getBBSPostsList(String url, String pageNo, String search, HttpListener httpListener){
        // Like getPostsList but sent by POST with is_same_school=1. The keyword is added only when
        // search is non-null, so an empty string still goes out as an empty keyword.
        URLBuilder urlBuilder = Https.urlBuilder(url);
        urlBuilder.append(pageNo);
        urlBuilder.append("is_same_school","1");
        if (search != null){
            urlBuilder.append("keyword",search);
        }
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void postFriendList(String pageNo, String search, HttpListener httpListener){
        // Page number and the fixed page size "20" are appended as bare values. The keyword is
        // added only when StringUtils.isEmpty finds search neither null nor empty.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/msg/friend");
        urlBuilder.append(pageNo);
        urlBuilder.append("20");
        if (!StringUtils.isEmpty(search)){
            urlBuilder.append("keyword",search);
        }
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void getUserProtocol(HttpListener httpListener){
        // GET with no parameters for the user agreement text.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/agreement");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void getPostDetails(String id,HttpListener httpListener){
        // The base address already ends in a slash, and the post id is appended after it as a bare
        // value.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/bbs/posts/");
        urlBuilder.append(id);
        HttpRequest httpRequest = new HttpRequest(urlBuilder, HttpMethod.GET);
        HttpFactory.getHttpService().sendRequest(httpRequest,httpListener);
    }

    public static void getMessageList(HttpListener httpListener){
        // Requests the message list with no message id appended; getLatestMessage uses the same
        // address plus an id.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/msg/user");
        HttpRequest httpRequest = new HttpRequest(urlBuilder, HttpMethod.GET);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void getLatestMessage(String max_msg_id,HttpListener httpListener){
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/msg/user");
        // String.valueOf on a String argument returns the same text, except that a null id becomes
        // the text "null".
        urlBuilder.append(String.valueOf(max_msg_id));
        HttpRequest httpRequest = new HttpRequest(urlBuilder, HttpMethod.GET);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void postSendFriendMessage(String message,String toUserId,HttpListener httpListener){
        // The recipient id goes in as a bare value and the message as a named field, sent by POST.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/msg/send");
        urlBuilder.append(toUserId);
        urlBuilder.append("message",message);
        HttpRequest httpRequest = new HttpRequest(urlBuilder, HttpMethod.POST);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    /**
     * 快速回复，无需进入帖子详情
     * @param postId
     * @param quoteId
     * @param repliesContent
     * @param imageInfoList
     * @param httpListener
     */
    public static void postFastReplies(String postId, String quoteId, String repliesContent, List<ImageInfo> imageInfoList, HttpListener httpListener){
        // The post id is always appended. The quote id is added only when it is non-empty, so a
        // reply without a quote leaves out that position entirely.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/bbs/replies");
        urlBuilder.append(postId);
        if (!StringUtils.isEmpty(quoteId)) {
            urlBuilder.append(quoteId);
        }
        // Images use the same indexed keys as postSendInvitation. Here a null list is allowed and
        // simply adds no image fields.
        if (imageInfoList != null) {
            for (int i=0; i<imageInfoList.size(); i++){
                ImageInfo imageInfo = imageInfoList.get(i);
                urlBuilder.append("images["+i+"][url]",imageInfo.getImageUrl());
                urlBuilder.append("images["+i+"][height]",imageInfo.getImageHeight());
                urlBuilder.append("images["+i+"][width]",imageInfo.getImageWith());
            }
        }
        // The reply text is appended last, after any image fields.
        urlBuilder.append("replies_content",repliesContent);
        HttpRequest httpRequest = new HttpRequest(urlBuilder, HttpMethod.POST);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void postFavorite(String postId, HttpListener httpListener){

        // The post id is appended as a bare value, and the request is sent by GET even though the
        // method name starts with post.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/bbs/favorite");
        urlBuilder.append(postId);
        HttpRequest httpRequest = new HttpRequest(urlBuilder, HttpMethod.GET);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    /**
     * 帖子回复
     * @param page
     * @param httpListener
     */
    public static void getPostReplies(String page, HttpListener httpListener){
        // page is used as the whole address rather than being appended to one, so callers must
        // pass a complete address for the page they want.
        URLBuilder urlBuilder = Https.urlBuilder(page);
        HttpRequest httpRequest = new HttpRequest(urlBuilder, HttpMethod.GET);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void postDeleteSystemMessage(String id, HttpListener httpListener){
        // The single id goes under the array-style key id[], so each call carries one id.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/msg/delete");
        urlBuilder.append("id[]",id);
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    public static void getSensitive(HttpListener httpListener){
        // GET with no parameters for the sensitive-word list.
        URLBuilder urlBuilder = Https.urlBuilder("http://api.campus-alumni.example/v1/bbs/sensitive");
        HttpRequest httpRequest = new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService = HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    //要解除好友的用户id
    public static void getDeleteUserMessage(String userId,HttpListener httpListener){
        // The id of the user to remove is appended as a bare value and sent by GET.
        URLBuilder urlBuilder =Https.urlBuilder("http://api.campus-alumni.example/v1/msg/deluser");
        urlBuilder.append(userId);
        HttpRequest httpRequest=new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService=HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    //清空系统消息
    public static void getClearSystemMessage(HttpListener httpListener){
        // GET with no parameters that clears the system messages.
        URLBuilder urlBuilder =Https.urlBuilder("http://api.campus-alumni.example/v1/msg/delsys");
        HttpRequest httpRequest=new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService=HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    //用户好友消息列表，最新的聊天记录
    public static void getMaxMessage(String toUserId, String msgId, HttpListener httpListener){
        // Two bare values in a fixed order, the other user's id and then the message id, sent by
        // POST.
        URLBuilder urlBuilder =Https.urlBuilder("http://api.campus-alumni.example/v1/msg/max");
        urlBuilder.append(toUserId);
        urlBuilder.append(msgId);
        HttpRequest httpRequest=new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService=HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    //系统消息设为已读
    public static void setSystemMessageReader(String SystemMessagId,HttpListener httpListener){
        // The base address already ends in a fixed 0 segment, and the message id goes under the
        // array-style key msg_id[].
        URLBuilder urlBuilder =Https.urlBuilder("http://api.campus-alumni.example/v1/msg/max/0");
        urlBuilder.append("msg_id[]",SystemMessagId);
        HttpRequest httpRequest=new HttpRequest(urlBuilder,HttpMethod.POST);
        HttpService httpService=HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    //消息中心点进与某个好友的聊天对话框,返回此用户对应的消息信息
    public static void getUserChatMessag(String userId,HttpListener httpListener){
        // The base address already ends in a fixed 0 segment, and the user id is appended after it
        // as a bare value.
        URLBuilder urlBuilder =Https.urlBuilder("http://api.campus-alumni.example/v1/msg/user/0");
        urlBuilder.append(userId);
        HttpRequest httpRequest=new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService=HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }

    /**
     * 消息中心一次聊天记录操作前获取此记录的信息
     */
    public static void getUserOnceMessag(String messageId,HttpListener httpListener){
        // The message id is appended as a bare value and sent by GET, fetching that one record
        // before an action is taken on it.
        URLBuilder urlBuilder =Https.urlBuilder("http://api.campus-alumni.example/v1/msg/once");
        urlBuilder.append(messageId);
        HttpRequest httpRequest=new HttpRequest(urlBuilder,HttpMethod.GET);
        HttpService httpService=HttpFactory.getHttpService();
        httpService.sendRequest(httpRequest,httpListener);
    }
}
