/*
 * Lists a user's posts or replies, fetched page by page from the URL in the "posts_url" extra, and
 * opens the post detail screen when a row is tapped. getPosts requests currentPage and upPosts
 * appends the result, advancing the page until postDataList reaches the "posts_count" extra.
 * getRefreshPosts refetches page 1 and resets the list only when its first id differs from the id
 * shown first. In reply mode, returning to this screen runs the same refresh.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.CollectionUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.PostListDTO;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostDetailActivity;
import io.galvafen.xiaoyoulu.ui.adapter.PostListMeAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

import ui.LoadMoreListView;

/**
 * 发帖，回复列表界面
 *
 */
public class MyPostsListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener, SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener {
    private LoadMoreListView lv_me_post;
    private Logger logger = LoggerFactory.getLogger(MyPostsListActivity.class);
    /**
     * Posts loaded so far, shared with postListMeAdapter.
     */
    private List<PostListInfo> postDataList = new ArrayList<PostListInfo>();
    private int currentPage = 1;
    private PostListMeAdapter postListMeAdapter;
    /**
     * True when the "reply" extra is non-empty; it is passed to the adapter and makes onRestart
     * refresh page 1.
     */
    private boolean isReply = false;
    private SwipeRefreshLayout refresh_view;
    private String postsUrl;
    /**
     * Becomes false once postDataList reaches postsCount; a refresh that resets the list sets it
     * true again.
     */
    private boolean isLoadMore = true;
    private RelativeLayout view_loading;
    private LinearLayout ll_no_post_data;
    /**
     * Total from the "posts_count" extra; paging stops once the list reaches it.
     */
    private int postsCount;
    private View view_load_failure;
    private Button btn_reload;
    private TextView tv_title;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_my_post);
    }

    @Override
    protected void initView() {
        lv_me_post = (LoadMoreListView) findViewById(R.id.lv_me_post);
        tv_title = (TextView) findViewById(R.id.tv_title);
        view_loading = (RelativeLayout) findViewById(R.id.view_loading);
        // The list stays hidden until upPosts has data to show.
        lv_me_post.setVisibility(View.GONE);
        refresh_view = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        ll_no_post_data = (LinearLayout) findViewById(R.id.ll_no_post_data);
        view_load_failure = findViewById(R.id.view_load_failure);
        view_load_failure.setVisibility(View.GONE);
        btn_reload = (Button) findViewById(R.id.btn_reload);
    }

    @Override
    protected void initListener() {
        lv_me_post.setOnItemClickListener(this);
        lv_me_post.setOnLoadMoreListener(this);
        btn_reload.setOnClickListener(this);
        // Swipe-to-refresh is wired only when the "friend_posts" extra is non-empty. Otherwise no
        // listener is set and the indicator turns until the first page's request ends (getPosts).
        if (!StringUtils.isEmpty(getIntent().getStringExtra("friend_posts"))) {
            refresh_view.setColorSchemeColors(getResources().getColor(R.color.loading_color_yellow));
            refresh_view.setOnRefreshListener(this);
        } else {
            refresh_view.setRefreshing(true);
        }
    }

    @Override
    protected void initData() {
        if (!StringUtils.isEmpty(getIntent().getStringExtra("reply"))) {
            isReply = true;
        }
        postsUrl = getIntent().getStringExtra("posts_url");
        tv_title.setText(getIntent().getStringExtra("title"));
        // Integer.parseInt throws if the extra is missing or not numeric.
        postsCount = Integer.parseInt(getIntent().getStringExtra("posts_count"));
        postListMeAdapter = new PostListMeAdapter(this, postDataList, isReply);
        lv_me_post.setAdapter(postListMeAdapter);
        getPosts();
    }

    private void getPosts() {
        // Requests page currentPage of postsUrl. The first load, onLoadMore and the retry button all
        // go through here.
        UserModule.getPostsList(postsUrl, currentPage + "", new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {

                upPosts(response.convert(PostListDTO.class).getData());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the load-more spinner and any refresh indicator, including the one started
                // in initListener.
                lv_me_post.onLoadMoreComplete();
                refresh_view.setRefreshing(false);

            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(MyPostsListActivity.this, error);
                // The failure view replaces the screen only when nothing is loaded yet. A failed
                // later page leaves the list in place, and currentPage is unchanged, so the next
                // load-more asks for the same page.
                if (postDataList.size() == 0) {
                    view_loading.setVisibility(View.GONE);
                    view_load_failure.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * With postsCount 25, a first page of 20 gives 20 < 25, so currentPage becomes 2; a second
     * page of 5 brings the total to 25, so the footer is removed and isLoadMore is cleared.
     */
    private void upPosts(List<PostListInfo> dataEntities) {
        postDataList.addAll(dataEntities);
        postListMeAdapter.notifyDataSetChanged();
        if (postDataList.size() < postsCount) {
            currentPage++;
        } else {
            lv_me_post.onLoadMoreComplete();
            lv_me_post.removeFooterView(lv_me_post.getFooterView());
            isLoadMore = false;
        }
        if (CollectionUtils.isEmpty(postDataList)) {
            lv_me_post.setVisibility(View.GONE);
            ll_no_post_data.setVisibility(View.VISIBLE);
        } else {
            if (ll_no_post_data.getVisibility() == View.VISIBLE) {
                ll_no_post_data.setVisibility(View.GONE);
            }
            lv_me_post.setVisibility(View.VISIBLE);
        }
        if (view_loading.getVisibility() == View.VISIBLE) {
            view_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the detail screen a new PostListInfo carrying only the tapped post's id and a back
        // label, not the list item itself.
        PostListInfo postListInfo = new PostListInfo();
        postListInfo.setTitleLeftName("返回");
        postListInfo.setId(postDataList.get(position).getId());
        startActivity(new Intent(this, LookPostDetailActivity.class).putExtra("intent_post_details",
                postListInfo));
    }

    @Override
    public void onLoadMore() {
        if (isLoadMore) {
            getPosts();
        } else {
            lv_me_post.onLoadMoreComplete();
        }

    }

    @Override
    public void onRefresh() {
        getRefreshPosts();
    }

    private void getRefreshPosts() {
        UserModule.getPostsList(postsUrl, 1 + "", new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {
                upRefreshPosts(response.convert(PostListDTO.class).getData());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refresh_view.setRefreshing(false);
                // Runs whether the refresh succeeded or failed, so the no-data view matches
                // whatever the list holds afterwards.
                if (CollectionUtils.isEmpty(postDataList)) {
                    ll_no_post_data.setVisibility(View.VISIBLE);
                } else {
                    if (ll_no_post_data.getVisibility() == View.VISIBLE) {
                        ll_no_post_data.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(MyPostsListActivity.this, error);

            }
        });
    }

    /**
     * Handles three cases. If nothing is loaded and page 1 is non-empty, page 1 is appended as a
     * first load. If page 1 is non-empty and its first id differs from the current first id, the
     * list restarts from page 1 and the footer is added back. Otherwise, including when page 1 is
     * empty, the list is kept.
     */
    private void upRefreshPosts(List<PostListInfo> dataEntities) {
        if (postDataList.size() == 0 && dataEntities.size() != 0) {
            upPosts(dataEntities);
        } else if (dataEntities.size() != 0 && !StringUtils.equals(postDataList.get(0).getId(),
                dataEntities.get(0).getId())) {
            currentPage = 1;
            postDataList.clear();
            upPosts(dataEntities);
            lv_me_post.addFooterView(lv_me_post.getFooterView());
            isLoadMore = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                // Retry shows the loading view and requests currentPage again, which is still 1 if
                // the first load failed.
                view_load_failure.setVisibility(View.GONE);
                view_loading.setVisibility(View.VISIBLE);
                getPosts();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the reply list is refreshed when the user comes back to this screen from another
        // one.
        if (isReply) {
            getRefreshPosts();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
