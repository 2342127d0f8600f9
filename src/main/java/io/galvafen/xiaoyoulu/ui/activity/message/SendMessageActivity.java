/*
 * Lets the user pick a friend to write to: it lists the user's friends page by page, searches them
 * on the server as the user types, and on a tap opens the message box for that friend and closes
 * itself. Every load goes through loadFriendsList, which asks for friendsPage when the name is
 * empty and page otherwise, then hands the rows to handleDTO, which fills either the friend
 * adapter or the search adapter. The text watcher, reload, pull-to-refresh and load-more all start
 * loads. lastTime stamps each search so that a reply to an outdated search is ignored, and the
 * callbacks switch the two lists and the loading, failure and no-match views as results arrive.
 */
package io.galvafen.xiaoyoulu.ui.activity.message;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.ListUserInfoDTO;
import io.galvafen.xiaoyoulu.entity.ListUserInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.FriendsListAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

import ui.LoadMoreListView;
import ui.SwipeRefreshView;

/**
 * 发送私信
 */
public class SendMessageActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshView.OnRefreshListener {
    private static Logger logger = LoggerFactory.getLogger(SendMessageActivity.class);
    private EditText et_search;
    /**
     * Search results, fed by searchListAdapter and shown inside ll_friend_list; its load-more
     * callback pages the search, or the friend list when ll_friend_list is hidden.
     */
    private LoadMoreListView lv_school_fellow;
    /**
     * Plain friend list, fed by friendsListAdapter, with view_schoolfellow_list as its first row.
     */
    private ListView lv_my_friends;

    private View view_loading, view_load_failure, view_search_no_match;
    private FriendsListAdapter friendsListAdapter;
    private FriendsListAdapter searchListAdapter;
    private ImageButton btn_clear;
    private SwipeRefreshView refresh_view;
    private LinearLayout ll_friend_list;
    private TextView tv_hint;
    private Button btn_reload;
    private View view_schoolfellow_list;
    /**
     * Holds only the latest page received; the adapters keep the rows built up over all pages.
     */
    private List<ListUserInfo> dataEntities;
    /**
     * Only ever grows: loadFriendsList keeps the larger of this and the value passed in. A search
     * answer sent with an earlier time is dropped, since a later search has started.
     */
    private Long lastTime = 0L;
    /**
     * Next page of the search to request, starting at 1. It advances only after a successful load,
     * so a failed load asks for the same page again. Reload and every search text change set it
     * back to 1.
     */
    private int page = 1;
    /**
     * Next page of the plain friend list, kept apart from the search's so that a search does not
     * move it. Reload with an empty search box and refresh set it back to 1.
     */
    private int friendsPage = 1;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_send_message);
    }

    @Override
    protected void initView() {
        // Inflated with no parent because it becomes a header row of lv_my_friends rather than
        // part of the layout.
        view_schoolfellow_list = View.inflate(this,
                R.layout.view_schoolfellow_list, null);
        view_loading = findViewById(R.id.view_loading);
        view_loading.setVisibility(View.GONE);
        view_load_failure = findViewById(R.id.view_load_failure);
        view_load_failure.setVisibility(View.GONE);
        view_search_no_match = findViewById(R.id.ll_search_no_match);
        ll_friend_list = (LinearLayout) findViewById(R.id.ll_friend_list);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        btn_clear = (ImageButton) findViewById(R.id.btn_clear);
        lv_school_fellow = (LoadMoreListView) findViewById(R.id.lv_school_fellow);
        lv_my_friends = (ListView) findViewById(R.id.lv_my_friends);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // 添加校内同学的view
        lv_my_friends.addHeaderView(view_schoolfellow_list);

        // Separate adapters: a search edit clears only searchListAdapter, so the friend rows
        // already loaded are still there when the box is emptied again.
        friendsListAdapter = new FriendsListAdapter(this);
        searchListAdapter = new FriendsListAdapter(this);

        refresh_view = (SwipeRefreshView) findViewById(R.id.refresh_view);
        refresh_view.setColorSchemeColors(getResources().getColor(
                R.color.loading_color_yellow));

    }

    @Override
    protected void initListener() {
        // Both lists share onItemClick, which reads the row from whichever adapter was tapped.
        lv_school_fellow.setOnItemClickListener(this);
        lv_my_friends.setOnItemClickListener(this);
        refresh_view.setOnRefreshListener(this);
        lv_school_fellow.setOnLoadMoreListener(friendLoadMore);
        btn_reload.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        et_search.addTextChangedListener(textWatcher);
        refresh_view.setOnRefreshListener(this);

    }

    @Override
    protected void initData() {
        lv_school_fellow.setAdapter(searchListAdapter);
        lv_my_friends.setAdapter(friendsListAdapter);
        tv_hint.setText("没有找到相关好友");
        et_search.setHint("请输入搜索关键词");

        // The first load is the plain friend list, page 1, stamped 0; replies for an empty name
        // are never dropped as stale.
        view_loading.setVisibility(View.VISIBLE);
        loadFriendsList("", lastTime);
    }

    /**
     * 获取我的好友列表
     *
     * @param name
     * @param lastTime
     */
    private void loadFriendsList(final String name, final long lastTime) {
        // lastTime is only raised, never lowered; load-more and reload pass the current value
        // back, so their replies keep passing the staleness check.
        if (this.lastTime < lastTime) {
            this.lastTime = lastTime;
        }
        // The page goes as a string; for example an empty name with friendsPage 3 asks for "3".
        UserModule.postFriendList((StringUtils.isEmpty(name) ? friendsPage : page) + "", name, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Drops a search reply whose stamp is older than the newest search: typing "a" at
                // t=100 and then "ab" at t=200 sets lastTime to 200, so the late reply for "a"
                // returns here without showing rows or advancing page.
                if (StringUtils.isNotEmpty(name) && SendMessageActivity.this.lastTime > lastTime) {
                    return;
                }
                view_loading.setVisibility(View.GONE);
                ListUserInfoDTO convert = response
                        .convert(ListUserInfoDTO.class);
                dataEntities = convert.getData();
                handleDTO(dataEntities, name);
                // Counters move only after handleDTO has run, so handleDTO still sees the page
                // number that was just loaded, and a dropped or failed reply leaves the page
                // unchanged.
                if (StringUtils.isEmpty(name)) {
                    friendsPage++;
                } else {
                    page++;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refresh_view.onRefreshComplete();
                view_loading.setVisibility(View.GONE);
                // Decided by the box's current text, not the name this request used, so with the
                // box empty the friend list is shown again even when the reply belonged to a
                // search.
                if (StringUtils.isEmpty(et_search.getText().toString())) {
                    view_search_no_match.setVisibility(View.GONE);
                    ll_friend_list.setVisibility(View.GONE);
                    lv_my_friends.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                view_loading.setVisibility(View.GONE);
                // Shows the failure view and leaves the page counters as they were, so reload asks
                // for the same page.
                view_load_failure.setVisibility(View.VISIBLE);
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(SendMessageActivity.this, error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ListUserInfo dataEntity = (ListUserInfo) parent.getAdapter().getItem(position);
        if (dataEntity == null) return; // the header row is no friend
        // The chosen user goes along as the "from_user_data" extra; this screen finishes after
        // starting the message box, so it is not left in the back stack.
        Intent intent = new Intent(this, MessageBoxActivity.class).putExtra("from_user_data", dataEntity);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Every close, including the one after picking a friend, plays the grow-fade-in and
        // slide-out-bottom transition.
        super.finish();
        overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom,
                R.anim.abc_slide_out_bottom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                // Retries from the first page using whatever is in the search box; the plain list
                // then starts again too.
                page = 1;
                if (StringUtils.isEmpty(et_search.getText().toString())) {
                    friendsPage = 1;
                    // Only an empty box restarts the friend list; clearing its adapter keeps page
                    // 1 from being appended below rows already shown.
                    friendsListAdapter.clear();
                }
                view_loading.setVisibility(View.VISIBLE);
                loadFriendsList(et_search.getText().toString(), lastTime);
                view_load_failure.setVisibility(View.GONE);
                break;
            case R.id.btn_clear:
                // Setting empty text fires the text watcher, which hides the search views and
                // shows the friend list again.
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * With an empty name the page is appended, so plain friend pages build up one after another.
     * With a name, a first page replaces the search list and later pages are appended. An empty
     * result shows the no-match view.
     */
    public void handleDTO(List<ListUserInfo> dataEntities, String name) {
        if (StringUtils.isEmpty(name)) {
            friendsListAdapter.addAll(dataEntities);
            friendsListAdapter.notifyDataSetChanged();
            view_loading.setVisibility(View.GONE);
            view_search_no_match.setVisibility(View.GONE);
            view_loading.setVisibility(View.GONE);
        } else {
            if (dataEntities.size() != 0) {
                // page is still the page just loaded, because loadFriendsList increments it only
                // after handleDTO returns: page 1 replaces the old results and page 2 onward is
                // appended.
                if (page == 1) {
                    searchListAdapter.clear();
                }
                searchListAdapter.addAll(dataEntities);
                searchListAdapter.notifyDataSetChanged();
                lv_my_friends.setVisibility(View.GONE);
                ll_friend_list.setVisibility(View.VISIBLE);
                view_loading.setVisibility(View.GONE);
                view_search_no_match.setVisibility(View.GONE);
            } else {
                lv_my_friends.setVisibility(View.GONE);
                ll_friend_list.setVisibility(View.GONE);
                view_loading.setVisibility(View.GONE);
                view_search_no_match.setVisibility(View.VISIBLE);
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The trimmed text only decides whether to search; the request itself sends the text
            // as typed, so whitespace alone shows the friend list.
            String name = et_search.getText().toString().trim();
            // Each edit empties the results at once and resets page to 1, so every new query
            // starts from a fresh first page.
            searchListAdapter.clear();
            searchListAdapter.notifyDataSetChanged();
            view_search_no_match.setVisibility(View.GONE);
            view_loading.setVisibility(View.VISIBLE);
            page = 1;
            if (StringUtils.isEmpty(name)) {
                view_loading.setVisibility(View.GONE);
                view_search_no_match.setVisibility(View.GONE);
                ll_friend_list.setVisibility(View.GONE);
                lv_my_friends.setVisibility(View.VISIBLE);

            } else {
                // A fresh timestamp marks this search as the newest, so replies still pending for
                // earlier edits are ignored.
                loadFriendsList(et_search.getText().toString(),
                        System.currentTimeMillis());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() <= 0) {
                btn_clear.setVisibility(View.GONE);
                view_loading.setVisibility(View.GONE);
                view_load_failure.setVisibility(View.GONE);
                view_search_no_match.setVisibility(View.GONE);
            } else {
                btn_clear.setVisibility(View.VISIBLE);
            }
        }
    };

    LoadMoreListView.OnLoadMoreListener friendLoadMore = new LoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // 加载更多
            onLadMoreData();
        }
    };

    private void onLadMoreData() {

        // Waits one second before loading the next page.
        lv_my_friends.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The search page is loaded with the current stamp so its reply is not dropped;
                // otherwise the next page of the friend list is requested.
                if (ll_friend_list.getVisibility() == View.VISIBLE) {
                    loadFriendsList(et_search.getText().toString(),
                            lastTime);
                } else {
                    loadFriendsList("", lastTime);
                }
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Refresh is refused while the loading or failure view is showing, and the spinner is
        // stopped instead.
        if (view_loading.getVisibility() == View.GONE
                && view_load_failure.getVisibility() == View.GONE) {
            // Restarts the friend list from page 1, whatever the search box holds.
            friendsPage = 1;
            friendsListAdapter.clear();
            loadFriendsList("", lastTime);
        } else {
            refresh_view.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        onLadMoreData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
