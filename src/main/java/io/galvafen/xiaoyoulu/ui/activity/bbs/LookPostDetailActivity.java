/*
 * Shows one forum post with its header, images and two paged reply lists (all replies, or the
 * poster's only), and handles favoriting, quick comments, editing and sharing. The lifecycle hooks
 * build the views, then attach listeners, then load data. getPostData fetches the post, and its
 * success path also reloads both reply lists through getPostListReplies into handlerRepliesData.
 * Page counters, the two reply lists and the loaded postsThemeDTO are shared by the refresh
 * listeners, comment flow, favorite toggle and share dialog. Most post-dependent actions check
 * that postsThemeDTO is set, because it stays null until the first successful fetch.
 */
package io.galvafen.xiaoyoulu.ui.activity.bbs;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.FileUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.bean.Constants;
import io.galvafen.xiaoyoulu.dto.BbsColumnDTO;
import io.galvafen.xiaoyoulu.dto.PostListRepliesDTO;
import io.galvafen.xiaoyoulu.dto.PostsThemeDTO;
import io.galvafen.xiaoyoulu.dto.QuoteContentDTO;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.entity.PostsThemeInfo;
import io.galvafen.xiaoyoulu.entity.QuoteContentInfo;
import io.galvafen.xiaoyoulu.entity.ShareInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.PostDetailsImageAdapter;
import io.galvafen.xiaoyoulu.ui.adapter.PostRepliesAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.ShareDialog;
import io.galvafen.xiaoyoulu.ui.event.RefreshPostDataEvent;
import io.galvafen.xiaoyoulu.util.PostSendDate;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ui.AdjustListView;
import ui.SwipeRefreshView;

/**
 * @description 查看帖子详情
 */

public class LookPostDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, ShareDialog.ShareDialogListener {
    private static Logger logger = LoggerFactory.getLogger(LookPostDetailActivity.class);
    private TextView tv_post_title,   //帖子标题：
            tv_date,                //日期：
            tv_post_browse_num,     //帖子浏览数：
            tv_post_comment_num,    //帖子评论数：
            tv_post_user_name,      //用户名称：
            tv_city,                //城市
            tv_company,             //公司
            tv_job_position,        //职位
            tv_owner,               //楼主
            tv_up_load_time,        //最后更新时间
            tv_post_content,        //帖子内容
            btn_titleLeft;          //返回
    private ImageButton btn_comment,//评论
            btn_titleRight,         //更多 ： 分享
            btn_edit;               //编辑
    private Button btn_send;        //发送
    private ImageButton ibtn_favorite;  //收藏按钮
    private LinearLayout ll_post_detail;    //帖子详情
    /**
     * Paired animators: visToInvis shrinks and fades the favorite button while a favorite request
     * starts, and invisToVis restores it when the request finishes.
     */
    private ObjectAnimator visToInvis, invisToVis;//点击收藏动画
    private ShareDialog shareDialog;    //分享帖子对话框

    private RadioButton rb_look_all,
            rb_look_send_user;
    private View view_post_theme,   //帖子内容的分割线
            view_loading,           //load
            headerView,             //帖子详细内容headerView
            view_load_failure,      //加载失败
            ll_post_layout;         //除了加载失败的页面

    private SwipeRefreshView ll_look_all_swipe_container,   //查看所有的帖子回复
            ll_look_user_swipe_container;   //只看楼主的帖子回复
    private ListView lv_look_all_details,   //查看所有的帖子回复列表
            lv_look_user_details;           //只看楼主的帖子回复列表
    private AdjustListView lv_post_image;   //帖子图片列表
    private LinearLayout ll_favorite;   //收藏
    private EditText et_comment;        //评论
    private Button btn_reload;          //加载失败，重新加载
    private CircleImageView iv_photoUrl;//用户头像
    /**
     * Read once from the intent in initView and used in every request URL and in both reply
     * adapters.
     */
    private String postId;              //传的帖子的ID值

    /**
     * Stays null until getPostData succeeds; the share, avatar, image-preview and favorite paths
     * all read its data.
     */
    private PostsThemeDTO postsThemeDTO;        //帖子的实体内容
    /**
     * These two lists back the adapters directly, so they are cleared or appended in place, never
     * replaced.
     */
    private List<QuoteContentInfo> allRepliesInfoList = new ArrayList<>();  //全部的帖子回复数据集
    private List<QuoteContentInfo> moderatorRepliesInfoList = new ArrayList<>();  //查看楼主的帖子回复数据集
    private PostRepliesAdapter allRepliesAdapter;                //全部的帖子回复适配器
    private PostRepliesAdapter moderatorRepliesAdapter;          //只看楼主帖子回复适配器
    private PostDetailsImageAdapter imageAdapter;                //列表图片适配器
    /**
     * One-based page numbers: load-more increments them, refresh resets them to 1, and a value of
     * 1 makes handlerRepliesData clear the list before adding.
     */
    private int allPage = 1;                                    //全部回复帖子的页数
    private int moderatorPage = 1;                              //只看楼主回复帖子的页数
    /**
     * Screen width minus margin, in pixels; every post image is scaled to this width.
     */
    private float screenWidth = 0;                               //图片列表的宽度
    private float margin = 0;                                   //图片距离屏幕的边距
    /**
     * Parsed from the server's reply count and bumped locally after each successful comment, so
     * the header updates without a refetch.
     */
    private int commentNum = 0;                                 //评论总数
    /**
     * Avatar edge in pixels, sent as both w and h in the avatar URL query.
     */
    private int size;                                            //设置头像的大小
    /**
     * @description 收藏按钮的动画监听
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float cVal = (float) valueAnimator.getAnimatedValue();
            ibtn_favorite.setAlpha(cVal);
            ibtn_favorite.setScaleX(cVal);
            ibtn_favorite.setScaleY(cVal);
        }
    };
    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_look_post_details_test);
    }
    @Override
    protected void initView() {
        // The intent must carry a PostListInfo under "intent_post_details"; without it
        // getIntentData returns null and this line throws.
        postId = getIntentData().getId();
        view_loading = findViewById(R.id.view_loading);
        btn_titleRight = (ImageButton) findViewById(R.id.btn_titleRight);
        btn_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);
        rb_look_all = (RadioButton) findViewById(R.id.rb_look_all);
        ll_favorite = (LinearLayout) findViewById(R.id.ll_favorite);
        view_load_failure = findViewById(R.id.view_load_failure);
        et_comment =(EditText) findViewById(R.id.et_comment);
        btn_send =(Button) findViewById(R.id.btn_send);
        btn_reload=(Button) findViewById(R.id.btn_reload);
        ll_post_layout = findViewById(R.id.ll_post_layout);
        ibtn_favorite=(ImageButton) findViewById(R.id.ibtn_favorite);
        rb_look_send_user=(RadioButton) findViewById(R.id.rb_look_send_user);
        // Twice the dp_14 dimension, in pixels, for the margin on each side of the image list.
        margin = getResources().getDimensionPixelSize(R.dimen.dp_14)*2;
        size = getResources().getDimensionPixelSize(R.dimen.dp_52);
        //屏幕宽度
        screenWidth = AndroidUtils.getScreenWidth(this) - margin;
        // The activity is passed as the listener, so the dialog's three buttons call
        // shareWechatmoments, shareWechat and shareQQ below.
        shareDialog =new ShareDialog(this,"分享帖子到",this);
        // Must come before initListView, which adds headerView to both lists, and before
        // initListener, which uses btn_edit and btn_comment from the header.
        initHeaderView();
        initListView();
        initAnimator(ibtn_favorite);
    }
    @Override
    protected void initListener() {
        rb_look_send_user.setOnClickListener(this);//只有楼主
        rb_look_all.setOnClickListener(this);//看全部
        btn_titleLeft.setOnClickListener(this);//返回
        ll_favorite.setOnClickListener(this);//收藏
        btn_send.setOnClickListener(this);  //发送评论
        et_comment.addTextChangedListener(this);//评论改变时
        btn_comment.setOnClickListener(this);
        btn_titleRight.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        btn_reload.setOnClickListener(this);
        ll_look_all_swipe_container.setOnRefreshListener(lookAllListener);
        ll_look_user_swipe_container.setOnRefreshListener(lookUserListener);
    }

    @Override
    protected void initData() {
        //初始化检测敏感词并把敏感次存入集合
        XiaoYouLuUtil.isGetSensitive();
        // Shows the board name passed by the caller in the back button; onRefreshPostDataEvent can
        // replace it later.
        btn_titleLeft.setText(getIntentData().getTitleLeftName());
        //默认选中查看全部
        setRadioButton(true);
        // Only the post is requested here; its success callback starts the reply requests.
        getPostData();
    }

    /**
     * Returns the post summary the caller put in the intent; only its id and back-button text are
     * used.
     */
    private PostListInfo getIntentData() {
        return (PostListInfo)getIntent().getSerializableExtra("intent_post_details");
    }

    /**
     * Board list handed in by the caller, passed unchanged to the edit screen.
     */
    public List<BbsColumnDTO.BbsColumnInfo> getIntentBbsListData(){
        return (List<BbsColumnDTO.BbsColumnInfo>) getIntent().getSerializableExtra("activity_intent_bbs_post_list");
    }
    /**
     * @description ObjectAnimator动画
     */
    @TargetApi(11)
    private void initAnimator(View view) {
        // Each animator runs from one value to the other over 500 ms, and its update listener
        // copies that value to the view's alpha and both scales, so the button fades and shrinks
        // together.
        visToInvis = ObjectAnimator.ofFloat(view, "zhy", 1.0f, 0.0f).setDuration(500);
        invisToVis = ObjectAnimator.ofFloat(view, "zhy", 0.0f, 1.0f).setDuration(500);
        visToInvis.addUpdateListener(getUpdateListener(view));
        invisToVis.addUpdateListener(getUpdateListener(view));
    }
    /**
     * @description ObjectAnimator动画执行
     */
    private ValueAnimator.AnimatorUpdateListener getUpdateListener(final View view) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cVal = (float) valueAnimator.getAnimatedValue();
                view.setAlpha(cVal);
                view.setScaleX(cVal);
                view.setScaleY(cVal);
            }
        };
    }
    /**
     * @description 初始化帖子详细内容的headerView
     */
    private void initHeaderView() {
        // Inflated without a parent so it can be added as a list header in initListView.
        headerView = LayoutInflater.from(this).inflate(R.layout.include_post_theme, null);
        ll_post_detail = (LinearLayout) headerView.findViewById(R.id.ll_post_detail);
        view_post_theme = headerView.findViewById(R.id.view_post_theme);
        tv_city = (TextView) headerView.findViewById(R.id.tv_city);
        tv_company = (TextView) headerView.findViewById(R.id.tv_company);
        tv_post_title = (TextView) headerView.findViewById(R.id.tv_post_title);
        tv_date = (TextView) headerView.findViewById(R.id.tv_date);
        btn_edit =(ImageButton) headerView.findViewById(R.id.btn_edit);
        btn_comment =(ImageButton) headerView.findViewById(R.id.btn_comment);
        iv_photoUrl = (CircleImageView) headerView.findViewById(R.id.iv_photoUrl);
        lv_post_image =(AdjustListView)headerView.findViewById(R.id.lv_post_image);
        tv_job_position = (TextView) headerView.findViewById(R.id.tv_job_position);
        tv_post_content= (TextView) headerView.findViewById(R.id.tv_post_content);
        tv_post_user_name=(TextView) headerView.findViewById(R.id.tv_post_user_name);
        tv_owner= (TextView) headerView.findViewById(R.id.tv_owner);
        tv_post_browse_num= (TextView) headerView.findViewById(R.id.tv_post_browse_num);
        tv_post_comment_num= (TextView) headerView.findViewById(R.id.tv_post_comment_num);
        tv_up_load_time =(TextView)headerView.findViewById(R.id.tv_up_load_time);
        imageAdapter =new PostDetailsImageAdapter(this);
        lv_post_image.setAdapter(imageAdapter);
        iv_photoUrl.setOnClickListener(this);
        lv_post_image.setOnItemClickListener(this);
    }

    /**
     * @description 刷新下加载时判断帖子回复内容的下方显示时候有分割线
     */
    private void setViewLineState(){
        // Hides the divider under the post once either list has more than one item; nothing here
        // makes it visible again.
        if (allRepliesAdapter.getCount()>1){
            view_post_theme.setVisibility(View.GONE);
        }
        if (moderatorRepliesAdapter.getCount()>1) {
            view_post_theme.setVisibility(View.GONE);
        }
    }


    /**
     * @description 初始化ListView
     */
    private void initListView() {
        // Both adapters get postId and, once the post loads, the author's user id through
        // setUsetId.
        allRepliesAdapter = new PostRepliesAdapter(this, allRepliesInfoList, postId);
        moderatorRepliesAdapter = new PostRepliesAdapter(this, moderatorRepliesInfoList, postId);
        lv_look_all_details =(ListView)findViewById(R.id.lv_look_all_details);
        lv_look_user_details =(ListView)findViewById(R.id.lv_look_user_details);
        ll_look_all_swipe_container =(SwipeRefreshView)findViewById(R.id.ll_look_all_swipe_container);
        ll_look_user_swipe_container =(SwipeRefreshView)findViewById(R.id.ll_look_user_swipe_container);
        // The same header view is added to both lists, so whichever list is visible shows the post
        // above its replies.
        lv_look_all_details.addHeaderView(headerView);
        lv_look_user_details.addHeaderView(headerView);
        lv_look_all_details.setAdapter(allRepliesAdapter);
        lv_look_user_details.setAdapter(moderatorRepliesAdapter);
        ll_look_all_swipe_container.setColorSchemeColors(getResources().getColor(R.color.loading_color_yellow));
        ll_look_user_swipe_container.setColorSchemeColors(getResources().getColor(R.color.loading_color_yellow));
    }
    /**
     * @description 初始化回复帖子的页数
     */
    private void onRefreshRepliesData() {
        // Resets both counters before the requests, so handlerRepliesData sees page 1 and replaces
        // the lists instead of appending.
        allPage = 1;
        moderatorPage = 1;
        // The path segment after postId picks the list: 1 requests only the poster's replies
        // (isModerator true), 0 requests all replies.
        getPostListReplies("http://api.alumni.example/v1/bbs/replies/" + postId + "/"+1+"/"+ moderatorPage, true);
        getPostListReplies("http://api.alumni.example/v1/bbs/replies/"+ postId + "/"+0+"/"+ allPage, false);
    }
    /**
     * @description 帖子详细内容
     */

    private void addPostThemeData(PostsThemeDTO dto) {
        if (dto != null) {
            PostsThemeInfo postsThemeInfo = dto.getData();
            setWorkState(postsThemeInfo);
            setImageData(postsThemeInfo.getImages());
            tv_post_title.setText(postsThemeInfo.getTitle());
            // For example, with size 104 the URL ends in "?imageView2/1/w/104/h/104".
            String imageUrl = postsThemeInfo.getUserHeadimg() + "?imageView2/1/w/" + size + "/h/" + size;
            GImageLoader.getInstance().displayImage(imageUrl, iv_photoUrl);
            // The server sends the reply count as a string; a non-numeric value makes parseInt
            // throw here.
            commentNum = Integer.parseInt(postsThemeInfo.getReplyNum());
            tv_post_browse_num.setText("浏览 " + postsThemeInfo.getBrowseAmount());
            tv_post_comment_num.setText("评论 " + commentNum);
            tv_post_user_name.setText(postsThemeInfo.getUserName());
            tv_owner.setText("楼主");
            PostSendDate friendlyDate = new PostSendDate(postsThemeInfo.getCreatedAt());
            PostSendDate upDate = new PostSendDate(postsThemeInfo.getModifyAt());
            // The "last edited" line appears only when the modify time text differs from the
            // created time text; with equal values it keeps its layout visibility.
            if (!StringUtils.equals(postsThemeInfo.getCreatedAt(), postsThemeInfo.getModifyAt())) {
                tv_up_load_time.setVisibility(View.VISIBLE);
                tv_up_load_time.setText("最后编辑时间: " + upDate.toFriendlyDate(true));
            }
            tv_date.setText(friendlyDate.toFriendlyDate(true));
            ll_post_detail.setVisibility(View.VISIBLE);
            setPostContent(postsThemeInfo.getPostsContent());
            //把用户Id 存入适配器
            allRepliesAdapter.setUsetId(postsThemeInfo.getUserId());
            // Refreshes both lists so rows can be redrawn with the author id just set.
            allRepliesAdapter.notifyDataSetChanged();
            moderatorRepliesAdapter.setUsetId(postsThemeInfo.getUserId());
            moderatorRepliesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @description 设置帖子的内容
     */
    private void setPostContent(String content) {
        if (StringUtils.isNotEmpty(content)) {
            // Strips carriage returns so CRLF line breaks show as single newlines, then converts
            // the text with ToDBC before display.
            String contents = content.replace("\r", "");
            contents = XiaoYouLuUtil.ToDBC(contents);
            tv_post_content.setText(contents);
            tv_post_content.setVisibility(View.VISIBLE);
        } else {
            tv_post_content.setVisibility(View.GONE);
        }
    }

    /**
     * @description 设置用户工作状态
     */
    private void setWorkState(PostsThemeInfo postsThemeInfo) {
        // Both strings are trimmed, so a position of only spaces counts as empty in the check
        // below.
        String userPosition =postsThemeInfo.getUserPosition().trim();    //用户职位
        String userCompany =postsThemeInfo.getUserCompany().trim();       //用户公司
        String postUserId =postsThemeInfo.getUserId();  //帖子发送的用户ID
        String loginUserId =AppContext.getInstance().getUserID();  //登录的用户ID
        //如果帖子的用户状态是就业的状态
        if (StringUtils.equals(postsThemeInfo.getUserStatus(), "Employment")) {
            //如果职业不为空的话就显示，为空就不显示
            if (StringUtils.isNotEmpty(userPosition)) {
                tv_job_position.setText(userPosition);
                tv_job_position.setVisibility(View.VISIBLE);
            }
            tv_company.setText(userCompany);
            tv_company.setVisibility(View.VISIBLE);
        } else if (StringUtils.equals(postsThemeInfo.getUserStatus(), "jobSearch")) {
            //用户状态是求职
            tv_job_position.setText("求职中");
            tv_job_position.setVisibility(View.VISIBLE);
        } else {
            tv_company.setText("在校生");
            tv_company.setVisibility(View.VISIBLE);
        }
        //判断是否是本人的帖子，如果不是就不显示编辑按钮,反之显示
        if(!StringUtils.equals(postUserId,loginUserId)){
            // The edit button is only ever hidden here, never shown again, so a reload for a
            // different user keeps it hidden.
            btn_edit.setVisibility(View.GONE);
        }
    }
    /**
     * @description 设置帖子图片
     */
    private void setImageData(List<ImageInfo> imageInfoList) {
        // Cleared before adding so a reload or refresh does not duplicate images.
        imageAdapter.clear();
        if (imageInfoList!=null&&imageInfoList.size() > 0) {
            for (ImageInfo info : imageInfoList) {
                // Width and height come as integer strings and are parsed per image; a non-numeric
                // value throws.
                float dp_with = Integer.parseInt(info.getImageWith());
                float dp_height = Integer.parseInt(info.getImageHeight());
                //根据宽度换算对应的高度
                float scanle = screenWidth / dp_with;
                float scanle_height = dp_height;
                //如果不为0就换算对应高度
                if (scanle!=0){
                    scanle_height = scanle * dp_height;
                }
                // The list shows a copy at the display size; the post keeps the sizes it was saved
                // with, which the editor sends back.
                ImageInfo shown = new ImageInfo(info.getId(), info.getImageFile());
                shown.setImageUrl(info.getImageUrl());
                // Example: a 500×300 image on a 1000-pixel wide list gives scale 2, so the shown
                // copy gets width "1000.0" and height "600.0".
                shown.setImageWith(""+ screenWidth);
                shown.setImageHeight("" + scanle_height);
                imageAdapter.add(shown);
            }
            lv_post_image.setVisibility(View.VISIBLE);
            imageAdapter.notifyDataSetChanged();
        }else{
            lv_post_image.setVisibility(View.GONE);
        }
    }
    /**
     * @description 点击标签切换显示帖子回复内容
     */
    private void setRadioButton(boolean flag) {
        // true shows the all-replies container and hides the poster-only one; false does the
        // reverse. Only one list is visible at a time.
        if (flag) {
            /* 没办法的办法， 点击Tab,文本的颜色值没有改变 */
            rb_look_all.setTextColor(Color.parseColor("#FFFFFFFF"));
            rb_look_send_user.setTextColor(Color.parseColor("#fe9015"));
            rb_look_all.setChecked(true);
            ll_look_user_swipe_container.setVisibility(View.GONE);
            ll_look_all_swipe_container.setVisibility(View.VISIBLE);
            allRepliesAdapter.notifyDataSetChanged();
        } else {
            rb_look_all.setTextColor(Color.parseColor("#fe9015"));
            rb_look_send_user.setTextColor(Color.parseColor("#FFFFFFFF"));
            rb_look_send_user.setChecked(true);
            ll_look_all_swipe_container.setVisibility(View.GONE);
            ll_look_user_swipe_container.setVisibility(View.VISIBLE);
            moderatorRepliesAdapter.notifyDataSetChanged();
        }

    }
    /**
     * @description  获取帖子数据
     */
    private void getPostData() {
        // Success fills the header, starts both reply loads and sets the favorite icon without a
        // toast; failure switches to the reload screen.
        UserModule.getPostDetails(postId, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                logger.e(response.toString());
                // Starts both reply requests before the post body is parsed, so reply loading runs
                // alongside the header fill.
                onRefreshRepliesData();
                // The same DTO is later passed to the edit screen and changed in place by
                // isFavoriteState.
                postsThemeDTO = response.convert(PostsThemeDTO.class);
                addPostThemeData(postsThemeDTO);
                //判断收藏的状态值
                setFavoriteState(false,postsThemeDTO.getData().getIsFavorite());
            }

            @Override
            public void onFailure(HttpError error) {
                // Shows the failure screen and hides the content; the reload button in onClick
                // undoes this and calls getPostData again.
                view_load_failure.setVisibility(View.VISIBLE);
                ll_post_layout.setVisibility(View.GONE);
                view_loading.setVisibility(View.GONE);
                XiaoYouLuUtil.isMoreLogin(LookPostDetailActivity.this,error);
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * @description  查看所有回复时刷新
     */
    private SwipeRefreshView.OnRefreshListener lookAllListener = new SwipeRefreshView.OnRefreshListener() {
        @Override
        public void onLoadMore() {
            // Each action is posted with a one-second delay before the request goes out.
            ll_look_all_swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Advances the page before the request, so handlerRepliesData appends rather
                    // than clears.
                    allPage++;
                    getPostListReplies("http://api.alumni.example/v1/bbs/replies/" + postId + "/"+0+"/"+allPage,false);
                }
            }, 1000);
        }

        @Override
        public void onRefresh() {
            ll_look_all_swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Refresh reloads the post header and restarts this list at page 1.
                    allPage = 1;
                    getPostData();
                    getPostListReplies("http://api.alumni.example/v1/bbs/replies/" + postId + "/"+0+"/"+allPage,false);
                }
            }, 1000);
        }
    };
    /**
     * @description  查看楼主所有回复时刷新
     */
    private SwipeRefreshView.OnRefreshListener lookUserListener = new SwipeRefreshView.OnRefreshListener() {
        @Override
        public void onLoadMore() {
            ll_look_user_swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same paging as the all-replies listener, but against the poster-only list
                    // with flag 1.
                    moderatorPage++;
                    getPostListReplies("http://api.alumni.example/v1/bbs/replies/" + postId + "/"+1+"/"+moderatorPage,true);
                }
            }, 1000);
        }

        @Override
        public void onRefresh() {
            ll_look_user_swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moderatorPage = 1;
                    getPostData();
                    getPostListReplies("http://api.alumni.example/v1/bbs/replies/" + postId + "/"+1+"/"+moderatorPage,true);
                }
            }, 1000);
        }
    };
    /**
     * @description 帖子收藏方法
     */
    private void actionCollection() {
        // The same request is sent whether favoriting or unfavoriting; the local isFavorite flag
        // decides which way the state flips on success.
        UserModule.postFavorite(postId, new HttpResponseListener() {
            @Override
            public void onStart() {
                super.onStart();
                // The button is shown as selected at once; onFailure corrects it and onFinish
                // plays the restoring animation.
                visToInvis.start();
                ibtn_favorite.setSelected(true);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Flips the stored flag and shows the matching toast.
                isFavoriteState();
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                // Uses the flag from the last successful state, which is still unchanged, to
                // restore the icon and word the error toast.
                actionFailueCollection();
                XiaoYouLuUtil.isMoreLogin(LookPostDetailActivity.this,error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the button always grows back to full size.
                invisToVis.start();
            }
        });
    }
    /**
     * Called only after a failed favorite request; "0" means the post was not a favorite, so the
     * failed action was favoriting.
     */
    private void actionFailueCollection(){
        String toast ;
        PostsThemeInfo info = postsThemeDTO.getData();
        // Example: with isFavorite "0" the icon returns to unselected and the toast reports that
        // favoriting failed.
        if (StringUtils.equals(info.getIsFavorite(), "0")) {
            ibtn_favorite.setSelected(false);
            toast ="收藏失败";
        } else {
            ibtn_favorite.setSelected(true);
            toast ="取消收藏失败";
        }
        UIHelper.toastMessage(this,toast);
    }
    /**
     * @description 成功后状态值的变化
     */
    private void isFavoriteState() {
        // Changes the flag inside postsThemeDTO, so later toggles and the failure path see the new
        // state.
        PostsThemeInfo info = postsThemeDTO.getData();
        if (StringUtils.equals(info.getIsFavorite(), "0")) {
            info.setIsFavorite("1");
            setFavoriteState(true,"1");
        } else {
            info.setIsFavorite("0");
            setFavoriteState(true,"0");
        }
    }
    /**
     * @description 设置收藏按钮的状态值
     */
    private void setFavoriteState(boolean flag,String state){
        // "0" means not favorited and any other value means favorited; flag true adds the image
        // toast, and the initial load passes false to stay silent.
        if (StringUtils.equals(state, "0")) {
            ibtn_favorite.setSelected(false);
            if (flag){
                XiaoYouLuUtil.ImageToast(this,"取消收藏",R.drawable.ic_bbs_post_favorite_false).show();
            }
        } else {
            ibtn_favorite.setSelected(true);
            if (flag) {
                XiaoYouLuUtil.ImageToast(this,"收藏成功",R.drawable.ic_bbs_post_favorite_true).show();
            }
        }
    }
    /**
     * @description 判断评论控件的展示状态值
     */
    private void isVisibilitySendBtn(CharSequence charSequence) {
        // While the comment box has text the send button replaces the favorite area; clearing the
        // text swaps them back.
        if (charSequence.length() > 0) {
            ll_favorite.setVisibility(View.GONE);
            btn_send.setVisibility(View.VISIBLE);
        } else {
            btn_send.setVisibility(View.GONE);
            ll_favorite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @description   判断输入框的内容是否为空
     */
    private void isComment() {
        //去掉首尾空格
        String content =et_comment.getText().toString().trim();
        //判断输入的内容是否有包含敏感词
        if(XiaoYouLuUtil.isContainsSensitive(content)){
            // The sensitive-word check runs before the empty check, on the list loaded by
            // isGetSensitive in initData.
            UIHelper.toastMessageLoaction(this,"帖子内容带有敏感词，请重新编辑",1000);
        }else{
            // After trimming, a comment of only spaces counts as empty and is not sent.
            if (!StringUtils.isEmpty(content)) {
                sendComment(content);
            }else {
                UIHelper.toastMessage(this,"输入不能为空");
            }
        }
    }
    /**
     * @description   发送评论回复
     */
    private void sendComment(String content) {
        // Posts a quick reply to the post itself with "0" as the second argument and no
        // attachment, wrapped in a loading dialog.
        UserModule.postFastReplies(postId,"0",content, null, new HttpResponseListener(){
            @Override
            public void onStart() {
                UIHelper.showLoadingView(LookPostDetailActivity.this,"正在提交评论...");
                super.onStart();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Clearing the box also fires onTextChanged, which hides the send button again.
                et_comment.getText().clear();
                addRepliesData(response.convert(QuoteContentDTO.class));
            }

            @Override
            public void onFailure(HttpError error) {
                XiaoYouLuUtil.isMoreLogin(LookPostDetailActivity.this,error);
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UIHelper.hideLoadingView();
            }
        });
    }
    /**
     *@description     评论成功后刷新回复内容
     */
    private void addRepliesData(QuoteContentDTO dto){
        // A non-null reply result is enough to bump the count and reload the replies; the returned
        // reply itself is not added.
        if (dto!=null){
            isRefreshPostData();
        }
    }
    /**
     * @description 获取帖子回复的集合内容
     */
    private void getPostListReplies(String url, final boolean isModerator) {
        // The caller builds the full URL, so the page in it must match the counter
        // handlerRepliesData checks.
        UserModule.getPostReplies(url, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                PostListRepliesDTO dto = response.convert(PostListRepliesDTO.class);
                handlerRepliesData(dto,isModerator);

            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(LookPostDetailActivity.this,error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both containers are completed whichever list was requested, so neither keeps its
                // spinner.
                ll_look_all_swipe_container.onRefreshComplete();
                ll_look_user_swipe_container.onRefreshComplete();
            }
        });
    }

    /**
     * @description 处理帖子回复集合数据
     */
    private void handlerRepliesData(PostListRepliesDTO dto,boolean isModerator){
        if (dto != null) {
            logger.e("isModerator-----------"+isModerator);
            if (isModerator){
                // Page 1 replaces the list; any later page is appended to it.
                if (moderatorPage == 1) {
                    moderatorRepliesInfoList.clear();
                }
                moderatorRepliesInfoList.addAll(dto.getData());
                moderatorRepliesAdapter.notifyDataSetChanged();
            }else{
                if (allPage == 1) {
                    allRepliesInfoList.clear();
                }
                allRepliesInfoList.addAll(dto.getData());
                allRepliesAdapter.notifyDataSetChanged();
            }
            // The loading overlay is hidden only after a reply list arrives, not when the post
            // itself loads.
            view_loading.setVisibility(View.GONE);
            setViewLineState();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each edit of the comment box updates which control is shown.
        isVisibilitySendBtn(charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the comment screen's request code with RESULT_OK triggers a count and reply refresh.
        if (requestCode == Constants.INTENT_POST_COMMENT_REQUSTCODE&&resultCode ==RESULT_OK){
            isRefreshPostData();
        }
    }

    /**
     * @description  评论后更新评论数并刷新帖子回复数据
     */
    private void isRefreshPostData(){
        // Adds one locally rather than refetching the post to update the shown count.
        commentNum++;
        tv_post_comment_num.setText("评论 "+commentNum);
        // Reloads the current page only while fewer than 20 replies are held; at page 1 this
        // replaces the list so the new reply appears. Example: 5 replies held, page 1 is fetched
        // again, cleared and refilled.
        if (moderatorRepliesInfoList.size()<20){
            getPostListReplies("http://api.alumni.example/v1/bbs/replies/" + postId + "/"+1+"/"+moderatorPage,true);
        }
        if (allRepliesInfoList.size()<20){
            getPostListReplies("http://api.alumni.example/v1/bbs/replies/" + postId + "/"+0+"/"+allPage,false);
        }
        setViewLineState();
    }


    @Subscribe
    public void onRefreshPostDataEvent(RefreshPostDataEvent event){
        // Scrolls whichever list is visible to the top and re-enables load-more on it before
        // reloading.
        if (ll_look_all_swipe_container.getVisibility()==View.VISIBLE){
            lv_look_all_details.setSelection(0);
            ll_look_all_swipe_container.setLoadMore(true);
        }else{
            lv_look_user_details.setSelection(0);
            ll_look_user_swipe_container.setLoadMore(true);
        }
        // The event carries a board name, shown in the back button before the post and both reply
        // lists reload.
        btn_titleLeft.setText(event.getBbsName());
        getPostData();
        onRefreshRepliesData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_titleRight:
                // Opened only after the post has loaded, since getShareInfo reads postsThemeDTO
                // without a null check.
                if (postsThemeDTO!=null){
                    shareDialog.show();
                }
                break;
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.rb_look_all:
                setRadioButton(true);
                break;
            case R.id.rb_look_send_user:
                setRadioButton(false);
                break;
            case R.id.ll_favorite:
                actionCollection();
                break;
            case R.id.btn_send:
                isComment();
                break;
            case R.id.btn_reload:
                // Reverses the failure state from getPostData's onFailure and shows the loading
                // view while retrying.
                view_load_failure.setVisibility(View.GONE);
                view_loading.setVisibility(View.VISIBLE);
                ll_post_layout.setVisibility(View.VISIBLE);
                getPostData();
                break;
            case R.id.iv_photoUrl:
                if (postsThemeDTO!=null){
                    XiaoYouLuUtil.actionFriendDataActivity(this,postsThemeDTO.getData().getUserId(),"我的好友");
                }
                break;
            case R.id.btn_edit:
                actionEditInvitationsActivity();
                break;
            case R.id.btn_comment:
                XiaoYouLuUtil.actionCommentsActivity(this,postId,null);
                break;
            default:
                break;
        }
    }

    /**
     * @description   打开编辑帖子界面
     */
    private void actionEditInvitationsActivity(){
        // The edit screen gets the board list from this screen's intent and the whole loaded post
        // DTO.
        Intent intent =new Intent(this,EditInvitationsActivity.class);
        // The cast to Serializable resolves the putExtra overload; a null list is passed as a null
        // extra.
        intent.putExtra("activity_intent_bbs_post_list",(Serializable)getIntentBbsListData());
        intent.putExtra("activity_intent_post_detail_edit",postsThemeDTO);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }


    @Override
    public void shareWechatmoments() {
        XiaoYouLuUtil.doShare(this,getShareInfo(), WechatMoments.NAME);
    }

    @Override
    public void shareWechat() {
        XiaoYouLuUtil.doShare(this, getShareInfo(), Wechat.NAME);
    }

    @Override
    public void shareQQ() {
        XiaoYouLuUtil.doShare(this, getShareInfo(), QQ.NAME);
    }

    /**
     * Builds share data from the loaded post: with no images it uses a file from the app assets,
     * otherwise the first image's URL.
     */
    private ShareInfo getShareInfo(){
        PostsThemeInfo info =postsThemeDTO.getData();
        ShareInfo shareInfo =new ShareInfo();
        shareInfo.setTitle(info.getTitle());
        shareInfo.setContent(info.getPostsContent());
        shareInfo.setUrl(info.getShareUrl());
        // An empty image list falls back to the asset file; a null list would throw here.
        if (info.getImages().size()<=0) {
            shareInfo.setImagePath(FileUtils.getAssetsToPath(this,"ic_launcher_share.png"));
        }else{
            shareInfo.setImageUrl(info.getImages().get(0).getImageUrl());

        }
        return shareInfo;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 下面代码是处理EditText失去焦点后隐藏键盘
         */
        View v = getCurrentFocus();
        // Focus is read before dispatch because handling the touch can move it; the keyboard
        // helper then gets the event and the view that had focus.
        boolean ret = super.dispatchTouchEvent(ev);
        XiaoYouLuUtil.hideKeyboard(LookPostDetailActivity.this,ev,v);
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's position is used as the index into the post's images.
        if(postsThemeDTO!=null){
            XiaoYouLuUtil.actionPreviewImageActivity(this,position,postsThemeDTO.getData().getImages(),"查看帖子",true);
        }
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
    }
}
