/*
 * Shows one forum board's posts as a paged list, taking the board from the launching intent's
 * serialized extra and putting its name in the title. Each request sends the board id and the
 * current page to UserModule.getBBSPostsList. A page-1 reply replaces the shared postInfoList and
 * a later page appends to it. The adapter reads that list, so it is only changed in place. Swipe
 * refresh resets to page 1 and load-more advances the page, both after a one-second delay. A
 * RESULT_OK from the compose screen reloads page 1 at once, and so does a RefreshPostDataEvent
 * delivered to the subscriber method, which also switches board and title.
 */
package io.galvafen.xiaoyoulu.ui.activity.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.CollectionUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.bean.Constants;
import io.galvafen.xiaoyoulu.dto.BbsColumnDTO;
import io.galvafen.xiaoyoulu.dto.PostListDTO;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.PostBaseAdapter;
import io.galvafen.xiaoyoulu.ui.event.RefreshPostDataEvent;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ui.SwipeRefreshView;

public class LookPostListActvity extends BaseActivity implements SwipeRefreshView.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private Logger logger = LoggerFactory.getLogger(LookPostListActvity.class);
    private SwipeRefreshView ll_swipe_container;
    private View view_schoolfellow_list;
    private LinearLayout ll_no_post_data;
    private ListView lv_post;
    private PostBaseAdapter postListAdapter;
    /**
     * The adapter is built over this exact list instance, so clearing or appending here followed
     * by notifyDataSetChanged is how new rows reach the screen; assigning a new list would leave
     * the adapter showing the old one.
     */
    private List<PostListInfo> postInfoList = new ArrayList<PostListInfo>();
    private String bbsId;
    /**
     * 1-based page of the most recent request; page 1 means the next reply replaces the list
     * instead of appending to it.
     */
    private int page = 1;
    private ImageButton btn_titleRight;
    private TextView tv_titleLeft, tv_title;
    private Button btn_reload;
    private View view_load_failure;
    private View view_loading;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_post_list);
    }

    @Override
    protected void initView() {

        // Inflated once and attached as the list's header row, so adapter-view position 0 is this
        // view and not a post.
        view_schoolfellow_list = View.inflate(this, R.layout.view_schoolfellow_list, null);
        ll_swipe_container = (SwipeRefreshView) findViewById(R.id.ll_look_all_swipe_container);
        ll_swipe_container.setColorSchemeColors(getResources().getColor(R.color.loading_color_yellow));
        ll_no_post_data = (LinearLayout) findViewById(R.id.ll_no_post_data);
        view_load_failure = findViewById(R.id.view_load_failure);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        view_loading = findViewById(R.id.view_loading);
        btn_titleRight = (ImageButton) findViewById(R.id.btn_titleRight);
        tv_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_post = (ListView) findViewById(R.id.lv_post);
        lv_post.addHeaderView(view_schoolfellow_list);
        ll_no_post_data.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        ll_swipe_container.setOnRefreshListener(this);
        lv_post.setOnItemClickListener(this);
        btn_titleRight.setOnClickListener(this);
        tv_titleLeft.setOnClickListener(this);
        // Starts the spinner for the first load that initData sends; onFinish of that request
        // stops it.
        ll_swipe_container.setRefreshing(true);
        btn_reload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        XiaoYouLuUtil.isGetSensitive();
        //获取所选的BBs版块 并且 添加标题
        bbsId = getIntentBbsData().getId();
        postListAdapter = new PostBaseAdapter(this, postInfoList, getIntent(), false);
        lv_post.setAdapter(postListAdapter);
        setLookPostData();
        getBBSPostsList();
        logger.e("BBs数据:" + getIntentBbsData());
    }

    private BbsColumnDTO.BbsColumnInfo getIntentBbsData() {
        // The board arrives as a Serializable extra under this key, and onClick forwards it to the
        // compose screen under the same key.
        return (BbsColumnDTO.BbsColumnInfo) getIntent().getSerializableExtra("activity_intent_post_list_info");
    }

    public List<BbsColumnDTO.BbsColumnInfo> getIntentBbsListData() {
        // Unchecked cast of the board list extra; it is only passed on to SendInvitationsActivity
        // in onClick.
        return (List<BbsColumnDTO.BbsColumnInfo>) getIntent().getSerializableExtra("activity_intent_bbs_post_list");
    }

    private void setLookPostData() {
        if (getIntentBbsData() != null) {
            tv_title.setText(getIntentBbsData().getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row holds no post and opens nothing.
        PostListInfo post = (PostListInfo) parent.getItemAtPosition(position);
        // getItemAtPosition yields null for the header row, so only real posts open the detail
        // screen.
        if (post != null) {
            startActivity(new Intent(this, LookPostDetailActivity.class).putExtra("intent_post_details", post));
        }
    }


    /**
     * 获取bbs帖子列表
     */
    private void getBBSPostsList() {
        // bbsId is read each time a request is sent, so a board change from onRefreshPostDataEvent
        // applies to the next request. A response for a page other than the current one (a
        // load-more overtaken by a refresh) is dropped.
        final int requestPage = page;
        // The third argument, which the search screen fills with its keyword, is null here so the
        // whole board is listed; the page number is sent as a string.
        UserModule.getBBSPostsList("http://api.campus.example/v1/bbs/plates/" + bbsId, page + "", null, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                logger.e(response.toString());
                PostListDTO dto = response.convert(PostListDTO.class);
                // Example: load-more sends page 3, then a refresh sets page to 1; when the page-3
                // reply arrives, requestPage 3 differs from page 1 and the reply is dropped
                // instead of being appended to the fresh list.
                if (requestPage == page) {
                    handlerPostListData(dto);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Only a failure on the first page with nothing on screen swaps in the reload
                // view. Any other failure keeps the rows already shown.
                if (page == 1 && CollectionUtils.isEmpty(postInfoList)) {
                    view_load_failure.setVisibility(View.VISIBLE);
                    view_loading.setVisibility(View.GONE);
                } else {
                    // Steps the page back so the next load-more asks for the same page again; e.g.
                    // page 3 fails, page becomes 2, and the next load-more sends 3 again.
                    if (page > 1) {
                        page = page - 1;
                    }
                    setNoPostDataHint();
                    logger.e(error.toString());
                    XiaoYouLuUtil.isMoreLogin(LookPostListActvity.this, error);
                    super.onFailure(error);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the first-load view and the swipe or load-more indicator together once the
                // request completes.
                view_loading.setVisibility(View.GONE);
                ll_swipe_container.onRefreshComplete();
            }
        });
    }

    private void handlerPostListData(PostListDTO dto) {
        if (dto != null) {
            // Example: a page-2 reply of 10 posts after 20 already shown gives 30 rows, while a
            // page-1 reply first empties the list.
            if (page == 1)
                postInfoList.clear();
            postInfoList.addAll(dto.getData());
            postListAdapter.notifyDataSetChanged();
            setNoPostDataHint();
        }
    }

    //第一页没有数据时显示无帖子提示
    private void setNoPostDataHint() {
        // The empty hint appears only for an empty first page; an empty later page leaves the
        // existing rows and hides the hint.
        if (page == 1 && postInfoList.size() <= 0) {
            ll_no_post_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_post_data.setVisibility(View.GONE);
        }
    }


    @Override
    public void onLoadMore() {
        // The increment happens inside the delayed runnable, so page changes only when the request
        // is actually sent.
        ll_swipe_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getBBSPostsList();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Hides the empty hint at once so it is not shown under the refresh spinner during the
        // one-second delay.
        ll_no_post_data.setVisibility(View.GONE);
        ll_swipe_container.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Resetting to page 1 makes handlerPostListData clear the list before adding the
                // new reply.
                page = 1;
                getBBSPostsList();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code of the startActivityForResult call made for SendInvitationsActivity in
        // onClick.
        if (requestCode == Constants.INTENT_POST_LIST_REQUSTCODE && resultCode == RESULT_OK) {
            // Clears the failure and empty views so the reloaded list is visible if the compose
            // screen returns OK.
            if (view_load_failure.getVisibility() == View.VISIBLE) {
                view_load_failure.setVisibility(View.GONE);
            }
            if (ll_no_post_data.getVisibility() == View.VISIBLE) {
                ll_no_post_data.setVisibility(View.GONE);
            }
            RefreshPostlistData();
        }
    }


    @Subscribe
    public void onRefreshPostDataEvent(RefreshPostDataEvent event) {
        // Replacing bbsId here redirects this reload and every later request to the new board.
        bbsId = event.getId();
        tv_title.setText(event.getBbsName());
        RefreshPostlistData();
    }

    /**
     * 刷新页面数据
     */
    private void RefreshPostlistData() {
        // Unlike onRefresh there is no delay, and the spinner is switched on by hand because no
        // swipe started it.
        page = 1;
        ll_swipe_container.setRefreshing(true);
        getBBSPostsList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titleRight:
                Intent intent = new Intent(LookPostListActvity.this, SendInvitationsActivity.class);
                // Sets this screen's own result to OK, which is returned to whatever started it
                // when it later finishes.
                setResult(RESULT_OK);
                intent.putExtra("activity_intent_post_list_info", getIntentBbsData());
                // The cast selects the Serializable overload of putExtra for the forwarded board
                // list.
                intent.putExtra("activity_intent_bbs_post_list", (Serializable) getIntentBbsListData());
                startActivityForResult(intent, Constants.INTENT_POST_LIST_REQUSTCODE);
                break;
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.btn_reload:
                // Swaps the failure view for the loading view and retries with the current page
                // value.
                view_load_failure.setVisibility(View.GONE);
                view_loading.setVisibility(View.VISIBLE);
                getBBSPostsList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session reporting is paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
