/*
 * Shows the logged-in user's profile page: the name, the city, the avatar and five counters
 * (friends, friends' posts, own posts, replies and favorites). Each counter row opens a list
 * activity and passes the counter's current text along. The counters come from
 * UserModule.getPostsCount. Each success writes them to the views and stores them as JSON in
 * CacheManager under a per-user key. initData shows these cached counts first, before any request
 * runs. onResume calls upData every time, which repeats the request and refreshes the city and
 * avatar. The failure view with its reload button appears only when a request fails and nothing is
 * cached.
 */
package io.galvafen.xiaoyoulu.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.core.cache.CacheManager;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.extend.BaseFragment;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.me.PostsCountInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.me.MyDataActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.MyFavoriteListActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.MyFriendActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.MyPostsListActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.MySettingActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.OpinionProposalActivity;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 我的视图界面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private Logger logger = LoggerFactory.getLogger(MeFragment.class);
    private LinearLayout ll_my_friend, ll_me_send_post, ll_me_comment_post, ll_friend_send_post, ll_me_collection_post, ll_me_opinion_proposal, ll_me_data;
    private TextView my_friend_count, my_send_post_count, my_comment_post_count, my_collection_post_count, my_friend_post_count;
    private TextView tv_user_name, tv_user_live_city;
    private CircleImageView im_user_head_portrait;
    private ImageButton btn_titleRight;
    private RelativeLayout view_loading;
    private View view_load_failure;
    private Button btn_reload;
    /**
     * Key under which the counts are cached: the user id followed by the count endpoint's address,
     * so each user's counts are kept apart. It stays null until initData runs, yet the request
     * callbacks read it.
     */
    private String cacheKey;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        // The fragment instance survives configuration changes of its activity, so field values
        // persist while initView rebinds the recreated views.
        setRetainInstance(true);
        ll_my_friend = (LinearLayout) getView().findViewById(R.id.ll_my_friend);
        ll_me_send_post = (LinearLayout) getView().findViewById(R.id.ll_me_send_post);
        ll_me_comment_post = (LinearLayout) getView().findViewById(R.id.ll_me_comment_post);
        ll_friend_send_post = (LinearLayout) getView().findViewById(R.id.ll_friend_send_post);
        ll_me_collection_post = (LinearLayout) getView().findViewById(R.id.ll_me_collection_post);
        ll_me_opinion_proposal = (LinearLayout) getView().findViewById(R.id.ll_me_opinion_proposal);
        im_user_head_portrait = (CircleImageView) getView().findViewById(R.id.im_user_head_portrait);
        tv_user_name = (TextView) getView().findViewById(R.id.tv_user_name);
        tv_user_live_city = (TextView) getView().findViewById(R.id.tv_user_live_city);
        btn_titleRight = (ImageButton) getView().findViewById(R.id.btn_titleRight);
        my_friend_count = (TextView) getView().findViewById(R.id.my_friend_count);
        my_send_post_count = (TextView) getView().findViewById(R.id.my_send_post_count);
        my_comment_post_count = (TextView) getView().findViewById(R.id.my_comment_post_count);
        my_collection_post_count = (TextView) getView().findViewById(R.id.my_collection_post_count);
        my_friend_post_count = (TextView) getView().findViewById(R.id.my_friend_post_count);
        view_loading = (RelativeLayout) getView().findViewById(R.id.view_loading);
        ll_me_data = (LinearLayout) getView().findViewById(R.id.ll_me_data);
        view_load_failure = getView().findViewById(R.id.view_load_failure);
        // The failure view starts hidden. Only getCount's failure branch, when the cache is empty,
        // makes it visible.
        view_load_failure.setVisibility(View.GONE);
        btn_reload = (Button) getView().findViewById(R.id.btn_reload);
    }

    @Override
    protected void initListener() {
        ll_my_friend.setOnClickListener(this);
        ll_me_send_post.setOnClickListener(this);
        ll_me_comment_post.setOnClickListener(this);
        ll_friend_send_post.setOnClickListener(this);
        ll_me_collection_post.setOnClickListener(this);
        ll_me_opinion_proposal.setOnClickListener(this);
        im_user_head_portrait.setOnClickListener(this);
        btn_titleRight.setOnClickListener(this);
        btn_reload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The cache key depends on the current user id, so cached counts never cross accounts.
        cacheKey = AppContext.getInstance().getUserID() + "http://api.campus.example/v1/user/count";
        // 设置用户名
        tv_user_name.setText(AppContext.getInstance().getLoginUser().getData().getUser().getName());
        // Only cached JSON that isn't empty is parsed, so the last known counts show before the
        // network answers.
        if (StringUtils.isNotEmpty(CacheManager.getInstance().getString(cacheKey))) {
            upPostsCount(GsonUtils.fromJson(CacheManager.getInstance().getString(cacheKey), PostsCountInfo.class));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_titleRight:
                // 设置
                startActivity(new Intent(getActivity(), MySettingActivity.class));
                break;
            case R.id.im_user_head_portrait:
                // 我的资料
                startActivity(new Intent(getActivity(), MyDataActivity.class));
                break;
            case R.id.ll_my_friend:
                // 我的好友
                startActivity(new Intent(getActivity(), MyFriendActivity.class).putExtra("friend_count", my_friend_count.getText().toString())
                        .putExtra("activity_result_data", "我的好友"));
                break;
            case R.id.ll_friend_send_post:
                // 好友发布的帖子
                startActivity(new Intent(getActivity(), MyPostsListActivity.class).putExtra("title", "好友发布的帖子")
                        .putExtra("posts_url", "http://api.campus.example/v1/bbs/myfriendposts")
                        .putExtra("posts_count", my_friend_post_count.getText().toString()).putExtra("friend_posts", "true"));
                break;
            case R.id.ll_me_send_post:
                // 我发布的帖子
                startActivity(new Intent(getActivity(), MyPostsListActivity.class).putExtra("title", "我发布的帖子").putExtra("posts_url", "http://api.campus.example/v1/bbs/myposts")
                        .putExtra("posts_count", my_send_post_count.getText().toString()));
                break;
            case R.id.ll_me_comment_post:
                // 我回复的帖子
                startActivity(new Intent(getActivity(), MyPostsListActivity.class).putExtra("title", "我回复的帖子").putExtra("posts_url", "http://api.campus.example/v1/bbs/myreplyposts")
                        .putExtra("posts_count", my_comment_post_count.getText().toString()).putExtra("reply", "true"));
                break;
            case R.id.ll_me_collection_post:
                // 我收藏的帖子
                startActivity(new Intent(getActivity(), MyFavoriteListActivity.class).putExtra("title", "我收藏的帖子").putExtra("posts_url", "http://api.campus.example/v1/bbs/myfavorite")
                        .putExtra("posts_count", my_collection_post_count.getText().toString()));
                break;
            case R.id.ll_me_opinion_proposal:
                // 意见建议
                startActivity(new Intent(getActivity(), OpinionProposalActivity.class));
                break;
            case R.id.btn_reload:
                // 重新加载
                view_load_failure.setVisibility(View.GONE);
                view_loading.setVisibility(View.VISIBLE);
                upData();
                break;
            default:
                break;
        }

    }

    /**
     * 更新帖子数量
     * 
     * @param postsCountInfo
     */
    private void upPostsCount(PostsCountInfo postsCountInfo) {
        // A null result changes nothing, so the loading view stays as it was. A non-null one fills
        // all five counters and then reveals the data block.
        if (postsCountInfo != null) {
            my_friend_count.setText(postsCountInfo.getData().getFriend());
            my_friend_post_count.setText(postsCountInfo.getData().getFriendposts());
            my_send_post_count.setText(postsCountInfo.getData().getPosts());
            my_comment_post_count.setText(postsCountInfo.getData().getReply());
            my_collection_post_count.setText(postsCountInfo.getData().getFavorite());
            if (view_loading.getVisibility() == View.VISIBLE)
                view_loading.setVisibility(View.GONE);
            ll_me_data.setVisibility(View.VISIBLE);
        }
    }

    private void upData() {
        // The request starts first and finishes asynchronously. The city and avatar are set right
        // away from the stored login user, whatever the request's outcome, but only while logged
        // in.
        getCount();// http请求我得统计帖子数量
        if (AppContext.getInstance().isLogined()) {
            tv_user_live_city.setText(AppContext.getInstance().getLoginUser().getData().getUser().getCity());
            GImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUser().getData().getUser().getHeadimg(), im_user_head_portrait,
                    XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
        }
    }

    private void getCount() {
        UserModule.getPostsCount(new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {
                // The views are updated before the result is cached. The next initData for this
                // user then shows exactly these counts.
                PostsCountInfo dto = response.convert(PostsCountInfo.class);
                upPostsCount(dto);
                CacheManager.getInstance().put(cacheKey, GsonUtils.toJson(dto));
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                // The error goes to XiaoYouLuUtil.isMoreLogin before the cache check, on every
                // failure.
                XiaoYouLuUtil.isMoreLogin(getActivity(), error);
                // With cached counts present, a failure changes nothing, and the cached numbers
                // stay on screen. The failure view replaces the data block only when there is no
                // cache.
                if (StringUtils.isEmpty(CacheManager.getInstance().getString(cacheKey))) {
                    if (view_loading.getVisibility() == View.VISIBLE)
                        view_loading.setVisibility(View.GONE);
                    view_load_failure.setVisibility(View.VISIBLE);
                    ll_me_data.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the counters, city and avatar refresh after returning from any
        // activity opened in onClick.
        upData();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
