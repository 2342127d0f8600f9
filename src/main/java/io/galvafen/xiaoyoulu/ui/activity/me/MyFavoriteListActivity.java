/*
 * Shows a paged list of posts whose source URL, title and total count arrive in the launching
 * Intent. getPosts requests currentPage through UserModule.getPostsList, and upPosts appends the
 * new items to postDataList, which backs the FavoriteAdapter. The list's load-more callback keeps
 * requesting pages until postsCount items are loaded or a page comes back empty. The adapter calls
 * deleteFavorite back; that method removes the item on success, lowers the count and rewinds the
 * page. dispatchTouchEvent closes an open swipe row when a touch lands outside the focused item.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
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
import io.galvafen.xiaoyoulu.ui.adapter.FavoriteAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

import ui.LoadMoreListView;

/**
 * Description:我的收藏列表界面
 */
public class MyFavoriteListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener, FavoriteAdapter.DeleteFavorite ,View.OnClickListener{

    private Logger logger = LoggerFactory.getLogger(MyFavoriteListActivity.class);
    private LoadMoreListView lv_me_post;//帖子
    private TextView tv_title;
    private LinearLayout ll_no_post_data;   //没有帖子是布局
    /**
     * Shared state: the adapter reads this list, upPosts appends to it and deleteFavorite removes
     * from it.
     */
    private List<PostListInfo> postDataList = new ArrayList<PostListInfo>();    //数据集合
    private FavoriteAdapter postListAdapter;
    private String postsUrl;
    /**
     * currentPage is the 1-based page sent on the next request. postsCount starts from the Intent
     * and drops by one on each delete.
     */
    private int currentPage = 1, postsCount;
    /**
     * Becomes false once everything is loaded; after that, onLoadMore only ends the footer
     * spinner.
     */
    private boolean isLoadMore = true;
    private RelativeLayout view_loading;
    private View view_load_failure;   //加载失败布局
    private Button btn_reload;
    /**
     * Subtracted from window touch coordinates in dispatchTouchEvent so they line up with item
     * tops inside the list.
     */
    private int mActionbarHeight;   //actionbar的高度

    //设置布局并计算actionBar的高度
    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_my_favorite);
        // Computed once. With 50dp at density 3 (150px) and a 72px status bar, the offset is
        // 222px.
        mActionbarHeight = getResources().getDimensionPixelSize(R.dimen.dp_50) + getStatusBarHeight();
    }

    //初始化view
    @Override
    protected void initView() {
        lv_me_post =(LoadMoreListView) findViewById(R.id.lv_me_post);
        tv_title =(TextView) findViewById(R.id.tv_title);
        view_loading =(RelativeLayout) findViewById(R.id.view_loading);
        lv_me_post.setVisibility(View.GONE);
        ll_no_post_data =(LinearLayout) findViewById(R.id.ll_no_post_data);
        view_load_failure =findViewById(R.id.view_load_failure);
        view_load_failure.setVisibility(View.GONE);
        btn_reload =(Button) findViewById(R.id.btn_reload);
    }

    //初始化监听器
    @Override
    protected void initListener() {
        lv_me_post.setOnItemClickListener(this);
        lv_me_post.setOnLoadMoreListener(this);
        btn_reload.setOnClickListener(this);
    }

    //初始化数据
    @Override
    protected void initData() {
        postsUrl =getIntent().getStringExtra("posts_url");    //接收Activity传入的URL
        tv_title.setText(getIntent().getStringExtra("title"));  //接收Activity传入的标题
        // posts_count arrives as a String; Integer.parseInt throws NumberFormatException if it is
        // missing or not a number.
        postsCount = Integer.parseInt(getIntent().getStringExtra("posts_count")); //接收Activity传入的数量
        // The adapter holds postDataList itself, so changes show after notifyDataSetChanged, and
        // it receives this activity as its DeleteFavorite callback.
        postListAdapter =new FavoriteAdapter(this,postDataList,this);
        lv_me_post.setAdapter(postListAdapter);
        getPosts();
    }

    //获取帖子列表
    private void getPosts() {
        // currentPage only advances in upPosts after a success, so a failed request is retried for
        // the same page.
        UserModule.getPostsList(postsUrl, currentPage + "", new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                PostListDTO postListDTO = response.convert(PostListDTO.class);
                upPosts(postListDTO.getData());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs on success and on failure alike, ending the footer's loading state and
                // hiding the first-load view.
                lv_me_post.onLoadMoreComplete();
                if (view_loading.getVisibility() == View.VISIBLE) {
                    view_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(MyFavoriteListActivity.this, error);
                // Items already shown stay on failure; the failure view replaces the screen only
                // when nothing has loaded yet.
                if (CollectionUtils.isEmpty(postDataList)){
                    view_loading.setVisibility(View.GONE);
                    view_load_failure.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //刷新数据
    private void upPosts(List<PostListInfo> dataEntities) {
        // A page asked again after a delete repeats the items already shown; only the others are added.
        for (PostListInfo post : dataEntities) {
            if (!isListed(post)) {
                postDataList.add(post);
            }
        }
        postListAdapter.notifyDataSetChanged();
        // Another page is requested only while fewer items than postsCount are loaded and the
        // last page was not empty. With postsCount 45 and pages of 20, the page advances after 20
        // and 40 items, and the footer is removed at 45.
        if (postDataList.size() < postsCount && !dataEntities.isEmpty()) {
            currentPage++;
        } else {
            // Removing the footer and clearing isLoadMore stops any further page requests.
            lv_me_post.onLoadMoreComplete();
            lv_me_post.removeFooterView(lv_me_post.getFooterView());
            isLoadMore = false;
        }
        // An empty first page, or one where every item was a duplicate, leaves the list empty and
        // shows the no-data layout.
        if (CollectionUtils.isEmpty(postDataList)) {
            lv_me_post.setVisibility(View.GONE);
            ll_no_post_data.setVisibility(View.VISIBLE);
        } else {
            if (lv_me_post.getVisibility() == View.GONE) {
                lv_me_post.setVisibility(View.VISIBLE);
            }
        }
        if (view_loading.getVisibility() == View.VISIBLE) {
            view_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by id with a linear scan, so each page costs its size times the list size.
     */
    private boolean isListed(PostListInfo post) {
        for (PostListInfo shown : postDataList) {
            if (StringUtils.equals(shown.getId(), post.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the id and a back-label are copied into a new object, which LookPostDetailActivity
        // receives under "intent_post_details".
        PostListInfo postListInfo = new PostListInfo();
        postListInfo.setTitleLeftName("返回");
        postListInfo.setId(postDataList.get(position).getId());
        startActivity(new Intent(this, LookPostDetailActivity.class).putExtra("intent_post_details", postListInfo));
    }

    @Override
    public void onLoadMore() {
        // Called by the list when it scrolls to the end.
        if (isLoadMore) {
            getPosts();
        } else {
            lv_me_post.onLoadMoreComplete();
        }
    }

    @Override
    public void deleteFavorite(final PostListInfo postInfo) {
        UserModule.postFavorite(postInfo.getId(), new HttpResponseListener() {
            @Override
            public void onStart() {
                super.onStart();
                UIHelper.showLoadingView(MyFavoriteListActivity.this, "正在删除收藏");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Removes with List.remove(Object), so the match relies on PostListInfo's equals.
                postDataList.remove(postInfo);
                // The server's later pages now start one item earlier, so the next load asks again
                // for the page (of 20) that holds the first item not shown.
                postsCount--;
                // Example: 40 loaded, delete one, 39 / 20 + 1 = 2, so page 2 is fetched again and
                // isListed drops its already-shown items.
                currentPage = postDataList.size() / 20 + 1;
                postListAdapter.notifyDataSetChanged();
                UIHelper.hideLoadingView();
                UIHelper.toastMessage(MyFavoriteListActivity.this, "删除成功");
                if (CollectionUtils.isEmpty(postDataList)) {
                    // Removing the last item closes the screen instead of showing the empty
                    // layout.
                    MyFavoriteListActivity.this.finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Also hides the loading view here, since no onFailure override does it.
                UIHelper.hideLoadingView();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example with offset 222, focused top 300 and height 120: raw y 530 gives 308, inside
        // 300..420, and passes through. Raw y 700 gives 478, so the swipe layout closes and the
        // touch is consumed.
        if (postListAdapter.getDataHolder() != null) {
            int y = FavoriteAdapter.getFocusItemView().getTop(), height = FavoriteAdapter.getFocusItemView().getMeasuredHeight();
            if (ev.getY() - mActionbarHeight > y && ev.getY() - mActionbarHeight < y + height) {
                return super.dispatchTouchEvent(ev);
            } else {
                postListAdapter.closeSwipeLayout();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the system status_bar_height dimension by name; an id of 0 means it was not
        // found, and the result stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                /***加载失败点击重新刷新*/
                view_load_failure.setVisibility(View.GONE);
                // currentPage is unchanged, so this asks again for the page that failed.
                view_loading.setVisibility(View.VISIBLE);
                getPosts();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs the analytics session with the activity's resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
