/*
 * Searches posts by keyword as the user types, sending board segment 0 with the keyword and page
 * to UserModule.getBBSPostsList. Each text change resets to page 1, empties the list and stamps
 * the request with the current time. lastTime keeps the newest stamp, so replies from older
 * keystrokes are dropped and only the newest request shows failures. Clearing the text sets
 * lastTime to 0 so any reply still in flight is ignored. Load-more advances the page with the same
 * text, and tapping a result opens the post detail screen.
 */
package io.galvafen.xiaoyoulu.ui.activity.bbs;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.PostListDTO;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.PostListMeAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

import ui.LoadMoreListView;

public class SeachInvitationActivity extends BaseActivity implements View.OnClickListener, TextWatcher, LoadMoreListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    private Logger logger = LoggerFactory.getLogger(SeachInvitationActivity.class);
    private LoadMoreListView lv_seach_data;
    private TextView tv_title_left, tv_hint;
    private View view_load_failure, view_loading, view_search_no_match;
    private ImageButton btn_clear;
    private AutoCompleteTextView et_search;
    /**
     * Main-thread handler handed to XiaoYouLuUtil.setLoadingState with the result views.
     */
    private Handler handler = new Handler();
    private List<PostListInfo> postInfoList = new ArrayList<PostListInfo>();
    private int page = 1;
    /**
     * Timestamp of the newest request sent; 0 means no search is active, and replies are only used
     * when their stamp is at least this value.
     */
    private long lastTime = 0;
    private PostListMeAdapter postListAdapter;
    private Button btn_reload;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_seach_invtation);
    }

    @Override
    protected void initView() {
        lv_seach_data = (LoadMoreListView) findViewById(R.id.lv_seach_data);
        view_load_failure = findViewById(R.id.view_load_failure);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
        btn_clear = (ImageButton) findViewById(R.id.btn_clear);
        view_loading = findViewById(R.id.loding_view);
        view_search_no_match = findViewById(R.id.ll_search_no_match);
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        postListAdapter = new PostListMeAdapter(this, postInfoList, false);
        lv_seach_data.setAdapter(postListAdapter);
    }

    @Override
    protected void initListener() {
        btn_clear.setOnClickListener(this);
        btn_reload.setOnClickListener(this);
        tv_title_left.setOnClickListener(this);
        et_search.addTextChangedListener(this);
        lv_seach_data.setOnLoadMoreListener(this);
        lv_seach_data.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        et_search.setHint("请输入帖子或作者");
        tv_hint.setText("没有找到相关帖子");
    }

    /**
     * 根据关键字获取数据
     *
     * @param keyword   搜索关键字
     * @param entryTime 发起请求的时间
     */
    private void seachIntation(String keyword, final long entryTime) {
        // Only raises lastTime, so a later load-more request also becomes the newest one.
        if (entryTime > lastTime) {
            lastTime = entryTime;//记录最新的请求时间
        }
        // Path segment 0 takes the place of a board id, and the typed keyword fills the third
        // argument.
        UserModule.getBBSPostsList("http://api.campus.example/v1/bbs/plates/0", page + "", keyword, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                logger.e(response.toString());
                PostListDTO dto = response.convert(PostListDTO.class);
                handlerIntationData(dto, entryTime);

            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(SeachInvitationActivity.this, error);
                // Failures of superseded requests are ignored; the newest failing first page shows
                // the reload view.
                if (page == 1 && lastTime == entryTime) {
                    view_load_failure.setVisibility(View.VISIBLE);
                } else if (page > 1 && lastTime == entryTime) {
                    // The failed page is asked for again by the next load-more.
                    page = page - 1;
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the load-more footer indicator after each request, whether it was a
                // keystroke search or a load-more.
                lv_seach_data.onLoadMoreComplete();
            }
        });
    }

    /**
     * 处理获取到的数据
     *
     * @param dto       返回的帖子列表
     * @param entryTime 发起请求的时间
     */
    private void handlerIntationData(PostListDTO dto, long entryTime) {
        // Example: "a" is sent at t=100 and "ab" at t=150, so lastTime is 150; the t=100 reply
        // fails 150 <= 100 and is dropped. After the text is cleared, lastTime 0 drops every
        // reply.
        if (lastTime <= entryTime && lastTime != 0) {
            if (dto != null) {
                // A first-page reply replaces the results; later pages append.
                if (page == 1) {
                    postInfoList.clear();
                }
                postInfoList.addAll(dto.getData());
                XiaoYouLuUtil.setLoadingState(handler, view_loading, view_search_no_match, postListAdapter);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The current time serves as the request stamp, so a later keystroke gets an equal or
        // larger stamp and wins.
        addSeachData(charSequence, System.currentTimeMillis());// 保证用户进入时间越大 数据就是最新的
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void addSeachData(CharSequence charSequence, long entryTime) {
        // Emptying the list and notifying first removes the old results from the screen before the
        // new search is sent.
        page = 1;
        postInfoList.clear();
        postListAdapter.notifyDataSetChanged();
        if (charSequence.length() <= 0) {
            // A zero lastTime makes handlerIntationData discard replies to searches made before
            // the text was cleared.
            lastTime = 0;
            postInfoList.clear();
            btn_clear.setVisibility(View.GONE);
            view_loading.setVisibility(View.GONE);
            if (view_search_no_match.getVisibility() == View.VISIBLE) {
                view_search_no_match.setVisibility(View.GONE);
            }
        } else {
            view_loading.setVisibility(View.VISIBLE);
            btn_clear.setVisibility(View.VISIBLE);
            view_search_no_match.setVisibility(View.GONE);
            seachIntation(charSequence.toString(), entryTime);
        }
        if (view_load_failure.getVisibility() == View.VISIBLE) {
            view_load_failure.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; if this newest request fails, onFailure steps it
        // back.
        page++;
        seachIntation(et_search.getText().toString(), System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.btn_reload:
                view_load_failure.setVisibility(View.GONE);
                // Retries only with non-blank text, using the trimmed text as a fresh page-1
                // search.
                if (StringUtils.isNotEmpty(et_search.getText().toString().trim())) {
                    addSeachData(et_search.getText().toString().trim(), System.currentTimeMillis());
                }
                break;
            case R.id.btn_clear:
                // Clearing the text fires onTextChanged with empty input, which resets the page,
                // list, views and lastTime.
                et_search.getText().clear();
                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;
            default:
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets a new PostListInfo holding only the post id and the back-button
        // label, not the listed item itself.
        PostListInfo postListInfo = new PostListInfo();
        postListInfo.setTitleLeftName("搜索帖子");
        postListInfo.setId(postInfoList.get(position).getId());
        if (XiaoYouLuUtil.hideSoftKeyBoard(getWindow())) {
            XiaoYouLuUtil.startIntent(this, new Intent(this, LookPostDetailActivity.class).putExtra("intent_post_details", postListInfo), -1);
        } else {
            startActivity(new Intent(this, LookPostDetailActivity.class).putExtra("intent_post_details", postListInfo));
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
