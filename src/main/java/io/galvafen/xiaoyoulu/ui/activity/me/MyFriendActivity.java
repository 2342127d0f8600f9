/*
 * Shows the user's friend list page by page and, while the search box holds text, a second paged
 * list of matching friends. Both lists load through postFriendList: a null or empty keyword sends
 * the reply to upFriendList, and any other keyword sends it to upSearchList. lastTime holds the
 * start time of the newest search, so slower replies to older searches are dropped. Typing in the
 * box hides the friend list and restarts the search at page 1; clearing the box returns to the
 * friend list and reloads it if it is empty. Swipe refresh refetches friend page 1 and replaces
 * the list only when that page is non-empty.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.CollectionUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.FriendInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.FriendAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

import ui.LoadMoreListView;

/**
 * 我的好友列表
 *
 */
public class MyFriendActivity extends BaseActivity implements View.OnClickListener, TextWatcher, SwipeRefreshLayout.OnRefreshListener {
    private TextView btn_titleLeft;
    private LoadMoreListView lv_my_friend;
    private FriendAdapter friendAdapter;
    private RelativeLayout view_loading;
    private LinearLayout ll_friend_list;
    private LoadMoreListView lv_search_friend_list;
    private AutoCompleteTextView et_search;
    private View view_search_no_match;
    private TextView tv_hint;
    private TextView tv_empty_view;
    private View view_load_failure;
    private Button btn_reload;
    private ImageButton btn_clear;
    /**
     * Friends loaded so far, shared with friendAdapter; pages are appended, so it is cleared
     * before any reload from page 1.
     */
    private List<FriendInfo.DataEntity> userInfoList = new ArrayList<>();
    /**
     * Next friend page to request; it advances only after a successful page while fewer than
     * friend_count friends are loaded.
     */
    private int current_page = 1;
    /**
     * Next search page to request; each text change resets it to 1, which also makes upSearchList
     * replace the results rather than append to them.
     */
    private int search_page = 1;
    private ArrayList<FriendInfo.DataEntity> searchUserInfoList = new ArrayList<>();
    private FriendAdapter searchFriendAdapter;
    /**
     * Total from the "friend_count" extra; friend paging stops once userInfoList reaches it.
     */
    private int friend_count = 0;
    /**
     * Becomes false once the friend list holds friend_count entries, after which load-more only
     * ends its spinner; upRefreshData sets it true again.
     */
    private boolean isFriendLoadMore = true;
    /**
     * Becomes false once a search page returns fewer than 20 items; each new keyword sets it true
     * again.
     */
    private boolean isSearchLoadMore = true;
    /**
     * Start time in milliseconds of the newest search, or 0 while the box is empty. Only
     * postFriendList raises it and only onTextChanged sets it back to 0, so setEmptyView also
     * reads it as "search mode".
     */
    private long lastTime = 0;
    private SwipeRefreshLayout refresh_view;

    /**
     * The friend list calls this at its bottom; when no pages remain it must still call
     * onLoadMoreComplete so the list leaves its loading state.
     */
    LoadMoreListView.OnLoadMoreListener friendLoadMore = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (isFriendLoadMore) {
                postFriendList(current_page, null, 0);
            } else {
                lv_my_friend.onLoadMoreComplete();
            }

        }
    };
    /**
     * Loads the next page for the current text and passes lastTime as its time, so the reply
     * passes the lastTime <= time check in upSearchList: with lastTime 1500, a time of 1500 is
     * accepted.
     */
    LoadMoreListView.OnLoadMoreListener searchLoadMore = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (isSearchLoadMore) {
                postFriendList(search_page, et_search.getText().toString(), lastTime);
            } else {
                lv_search_friend_list.onLoadMoreComplete();
            }

        }
    };

    private AdapterView.OnItemClickListener friendList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes userInfoList, the list behind friendAdapter.
            XiaoYouLuUtil.actionFriendDataActivity(MyFriendActivity.this, userInfoList.get(position).getId(), "我的好友");
        }
    };

    private AdapterView.OnItemClickListener searchFriendList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            XiaoYouLuUtil.actionFriendDataActivity(MyFriendActivity.this, searchUserInfoList.get(position).getId(), "我的好友");
        }
    };

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_my_friend);
    }

    @Override
    protected void initView() {
        btn_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);
        lv_my_friend = (LoadMoreListView) findViewById(R.id.lv_my_friend);
        friendAdapter = new FriendAdapter(this, userInfoList);
        searchFriendAdapter = new FriendAdapter(this, searchUserInfoList);
        view_loading = (RelativeLayout) findViewById(R.id.view_loading);
        ll_friend_list = (LinearLayout) findViewById(R.id.ll_friend_list);
        lv_search_friend_list = (LoadMoreListView) findViewById(R.id.lv_search_friend_list);
        et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
        view_search_no_match = findViewById(R.id.ll_search_no_match);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_empty_view = (TextView) findViewById(R.id.tv_empty_view);
        view_load_failure = findViewById(R.id.view_load_failure);
        // The failure view starts hidden; onFailure shows it, and a reload or a new search hides
        // it again.
        view_load_failure.setVisibility(View.GONE);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        btn_clear = (ImageButton) findViewById(R.id.btn_clear);
        et_search.setHint("姓名 / 院系 / 单位 / 岗位 / 行业");
        refresh_view = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
    }

    @Override
    protected void initListener() {
        btn_titleLeft.setOnClickListener(this);
        et_search.addTextChangedListener(this);
        lv_my_friend.setOnLoadMoreListener(friendLoadMore);
        lv_search_friend_list.setOnLoadMoreListener(searchLoadMore);
        lv_search_friend_list.setOnItemClickListener(searchFriendList);
        lv_my_friend.setOnItemClickListener(friendList);
        btn_reload.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        refresh_view.setColorSchemeColors(getResources().getColor(R.color.loading_color_yellow));
        refresh_view.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        tv_hint.setText("没有找到相关好友");
        // Integer.parseInt throws if the extra is missing or not numeric.
        friend_count = Integer.parseInt(getIntent().getStringExtra("friend_count"));
        lv_my_friend.setAdapter(friendAdapter);
        lv_search_friend_list.setAdapter(searchFriendAdapter);
        // The first load passes time 0, so lastTime stays 0 and the reply goes to upFriendList.
        postFriendList(current_page, null, 0);
    }

    /**
     * Swaps the friend list for the empty-text view when friendAdapter has no rows, and swaps back
     * once rows arrive.
     */
    private void setEmptyView() {
        if (friendAdapter.getCount() > 0) {
            tv_empty_view.setVisibility(View.GONE);
            // The list hidden while empty shows again, unless a search (lastTime not 0) is shown.
            if (lastTime == 0) {
                lv_my_friend.setVisibility(View.VISIBLE);
            }
        } else {
            // The list is hidden when empty.
            lv_my_friend.setVisibility(View.GONE);
            tv_empty_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.btn_reload:
                reload();
                break;
            case R.id.btn_clear:
                // Clearing the text fires onTextChanged with an empty keyword, which switches back
                // to the friend list.
                et_search.getText().clear();
                AndroidUtils.hideSoftKeyBoard(getWindow());
                // Clearing already reloads an empty list in onTextChanged, which shows view_loading.
                if (CollectionUtils.isEmpty(userInfoList) && view_loading.getVisibility() != View.VISIBLE) {
                    reloadFriend();
                }
                break;
        }
    }

    /**
     * Retry re-applies the trimmed search text, which fires onTextChanged and a new page-1 search,
     * then moves the cursor to the end; with no search text it reloads friends only if none are
     * loaded.
     */
    private void reload() {
        if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
            et_search.setText(et_search.getText().toString().trim());
            et_search.setSelection(et_search.getText().length());
        } else {
            if (CollectionUtils.isEmpty(userInfoList)) {
                reloadFriend();
            }
        }
    }

    /**
     * Restarts the friend list from page 1 with the loading view shown; that request's onFinish
     * hides the loading view again.
     */
    private void reloadFriend() {
        if (view_load_failure.getVisibility() == View.VISIBLE) {
            view_load_failure.setVisibility(View.GONE);
        }
        view_loading.setVisibility(View.VISIBLE);
        current_page = 1;
        userInfoList.clear();
        postFriendList(current_page, null, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The mode depends on the trimmed text, so text made only of spaces counts as empty.
        String keyword = et_search.getText().toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            if (view_loading.getVisibility() == View.VISIBLE) {
                view_loading.setVisibility(View.GONE);
            }
            if (view_search_no_match.getVisibility() == View.VISIBLE) {
                view_search_no_match.setVisibility(View.GONE);
            }
            ll_friend_list.setVisibility(View.GONE);
            lv_my_friend.setVisibility(View.VISIBLE);
            // Zeroing lastTime makes any search reply still in flight fail the lastTime != 0 check
            // in upSearchList.
            lastTime = 0;
            if (CollectionUtils.isEmpty(userInfoList)) {
                reloadFriend();
            }
        } else {
            if (view_load_failure.getVisibility() == View.VISIBLE) {
                view_load_failure.setVisibility(View.GONE);
            }
            view_loading.setVisibility(View.VISIBLE);
            search_page = 1;
            isSearchLoadMore = true;
            // Each keystroke sends a new page-1 search stamped with the current time, and
            // postFriendList stores that time in lastTime before sending, so only the newest
            // search's reply is applied.
            postFriendList(search_page, keyword, System.currentTimeMillis());
            lv_my_friend.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The untrimmed length decides this, so the clear button also shows for text made only of
        // spaces.
        if (s.length() <= 0) {
            btn_clear.setVisibility(View.GONE);
        } else {
            btn_clear.setVisibility(View.VISIBLE);
        }
    }

    private void postFriendList(final int page, final String keyword, final long time) {
        // lastTime keeps the largest time sent; friend requests pass 0 and never lower it.
        if (time > lastTime) {
            lastTime = time;
        }
        UserModule.postFriendList(page + "", keyword, new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isEmpty(keyword)) {
                    upFriendList(response.convert(FriendInfo.class));
                } else {
                    upSearchList(response.convert(FriendInfo.class), time);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the spinner of the list that made the request. For searches, the loading
                // view is hidden by upSearchList, and only when that reply is applied.
                if (StringUtils.isEmpty(keyword)) {
                    lv_my_friend.onLoadMoreComplete();
                    if (view_loading.getVisibility() == View.VISIBLE) {
                        view_loading.setVisibility(View.GONE);
                    }
                } else {
                    lv_search_friend_list.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // A failure in either mode covers the screen with the failure view; its button
                // calls reload.
                view_loading.setVisibility(View.GONE);
                XiaoYouLuUtil.isMoreLogin(MyFriendActivity.this, error);
                view_load_failure.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Appends the page and compares the new total with friend_count. With friend_count 45 and 20
     * friends per page: after page 2 the size is 40 < 45, so current_page becomes 3; after page 3
     * the size is 45, so paging stops and the footer is removed.
     */
    private void upFriendList(FriendInfo friendInfo) {
        userInfoList.addAll(friendInfo.getData());
        friendAdapter.notifyDataSetChanged();
        setEmptyView();
        if (userInfoList.size() < friend_count) {
            current_page++;
        } else {
            isFriendLoadMore = false;
            lv_my_friend.onLoadMoreComplete();
            lv_my_friend.removeFooterView(lv_my_friend.getFooterView());
        }
    }

    private void upSearchList(FriendInfo friendInfo, long time) {
        // Applies the reply only if no later search has started (lastTime <= time) and the box has
        // not been cleared since, because clearing sets lastTime to 0. For example, searches sent
        // at 1000 and 1500 leave lastTime at 1500, so the slower reply for 1000 is dropped. Load-more
        // sends the current search's time.
        if (lastTime <= time && lastTime != 0) {
            // A first page replaces the result list; later pages are appended to it.
            if (search_page == 1) {
                searchUserInfoList.clear();
            }
            searchUserInfoList.addAll(friendInfo.getData());
            searchFriendAdapter.notifyDataSetChanged();
            // A page with fewer than 20 items is treated as the last one: the footer is removed
            // and paging stops until the next keyword.
            if (friendInfo.getData().size() < 20) {
                isSearchLoadMore = false;
                lv_search_friend_list.onLoadMoreComplete();
                lv_search_friend_list.removeFooterView(lv_search_friend_list.getFooterView());
            } else {
                search_page++;
                lv_search_friend_list.onLoadMoreComplete();
            }
            // This check runs after the merge, so an empty first page shows the no-match view in
            // place of the result list.
            if (CollectionUtils.isEmpty(searchUserInfoList)) {
                ll_friend_list.setVisibility(View.GONE);
                view_search_no_match.setVisibility(View.VISIBLE);
            } else {
                if (view_search_no_match.getVisibility() == View.VISIBLE) {
                    view_search_no_match.setVisibility(View.GONE);
                }
                ll_friend_list.setVisibility(View.VISIBLE);
            }
            view_loading.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh() {
        // Refresh runs only when neither the loading view nor the failure view is showing;
        // otherwise the indicator stops at once.
        if (view_loading.getVisibility() == View.GONE && view_load_failure.getVisibility() == View.GONE) {
            refreshFriend();
        } else {
            refresh_view.setRefreshing(false);
        }
    }

    private void refreshFriend() {
        // Requests page 1 directly rather than through postFriendList, so lastTime and the loading
        // view are untouched; failures do nothing, and onFinish only stops the indicator.
        UserModule.postFriendList(1 + "", null, new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {
                upRefreshData(response.convert(FriendInfo.class));
            }

            @Override
            public void onFailure(HttpError error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                refresh_view.setRefreshing(false);
            }
        });
    }

    /**
     * An empty reply leaves the current list as it is. Otherwise paging is reset, so upFriendList
     * moves current_page to 2 if more friends remain.
     */
    private void upRefreshData(FriendInfo friendInfo) {
        if (friendInfo.getData().size() > 0) {
            userInfoList.clear();
            current_page = 1;
            isFriendLoadMore = true;
            upFriendList(friendInfo);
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
