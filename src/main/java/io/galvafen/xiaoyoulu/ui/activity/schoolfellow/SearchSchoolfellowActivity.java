/*
 * Runs a live schoolmate search: every edit of the search box starts a network search stamped with
 * the current time, and lastTime keeps the newest stamp so that callbacks from older requests drop
 * their results. Responses are parsed into dataEntities and passed to handleDTO, which fills the
 * shared list adapter and switches the loading, failure and no-match panels. Tapping a result row
 * opens the profile screen with that row's id and friend flag. The layout must be set in
 * beforeInitView before initView looks up views, and initData attaches the adapter that initView
 * creates.
 */
package io.galvafen.xiaoyoulu.ui.activity.schoolfellow;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.ListUserInfoDTO;
import io.galvafen.xiaoyoulu.entity.ListUserInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.HotSearchAdapter;
import io.galvafen.xiaoyoulu.ui.adapter.SchoolFellowListAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

/**
 * 类描述：找同学查找界面
 */
public class SearchSchoolfellowActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * 日志
     */
    private static Logger logger = LoggerFactory.getLogger(SearchSchoolfellowActivity.class);
    /**
     * 取消按钮
     */
    private Button btn_ss_back;
    /**
     * 清除按钮
     */
    private ImageButton btn_clear;
    /**
     * 列表
     */
    private ListView lv_school_fellow;
    /**
     * 搜索框
     */
    private EditText et_search;
    /**
     * 热门搜索适配器
     */
    private HotSearchAdapter hsAdapter;
    /**
     * 请求的数据集合
     */
    private List<ListUserInfo> dataEntities;
    /**
     * 展示列表的适配器
     */
    private SchoolFellowListAdapter schoolFellowListAdapter;
    /**
     * 请求失败页面
     */
    private View view_load_failure;
    /**
     * 加载界面
     */
    private View view_loading;
    /**
     * 搜索无匹配项
     */
    private LinearLayout view_search_no_match;
    /**
     * 请求失败对应的请求按钮
     */
    private Button btn_reload;
    /**
     * hot tag
     */
    private String hotTag;

    /**
     * Millisecond stamp of the newest search sent; postSearch only ever raises it. For example,
     * searches sent at 1000 and 1200 leave it at 1200, so the later callback for 1000 sees 1200 >
     * 1000 and is ignored.
     */
    private double lastTime = 0;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_find_schoolfellow_search);
    }

    @Override
    protected void initView() {
        btn_ss_back = (Button) findViewById(R.id.btn_ss_back);
        btn_clear = (ImageButton) findViewById(R.id.btn_clear);
        lv_school_fellow = (ListView) findViewById(R.id.lv_school_fellow);
        view_search_no_match = (LinearLayout) findViewById(R.id.ll_search_no_match);
        // All three status panels start hidden; the text watcher and the request callbacks are
        // what show them.
        view_search_no_match.setVisibility(View.GONE);

        view_loading = findViewById(R.id.view_loading);
        view_loading.setVisibility(View.GONE);

        view_load_failure = findViewById(R.id.view_load_failure);
        view_load_failure.setVisibility(View.GONE);

        btn_reload = (Button) findViewById(R.id.btn_reload);


        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("姓名 / 院系 / 单位 / 岗位 / 行业");
        // One adapter instance is kept for the life of the screen; every search result replaces
        // its contents.
        schoolFellowListAdapter = new SchoolFellowListAdapter(this);

    }

    @Override
    protected void initListener() {
        btn_ss_back.setOnClickListener(this);
        et_search.addTextChangedListener(this);
        lv_school_fellow.setOnItemClickListener(this);
        btn_reload.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        lv_school_fellow.setAdapter(schoolFellowListAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ss_back:
                //点击返回按钮
                finish();
                break;
            case R.id.btn_reload:
                view_load_failure.setVisibility(View.GONE);
                // A retry reuses the current box text under a fresh stamp, so it becomes the
                // newest search and its callbacks are not treated as stale.
                postSearch(et_search.getText().toString(), System.currentTimeMillis());
                break;
            case R.id.et_search:
                // 针对热门搜索点击某个hot tag的操作
                search();
                break;
            case R.id.btn_clear:
                // Clearing the Editable fires the text watcher with empty text, so
                // afterTextChanged hides this button and empties the list without sending a
                // request.
                et_search.getText().clear();
                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;

            default:
                break;
        }

    }


    private void search() {
        // Toasts hotTag, or a prompt when it is null or empty.
        if (StringUtils.isEmpty(hotTag)) {
            show("搜索内容不能为空!");
        } else {
            show(hotTag);
        }
    }


    private void show(String msg) {
        UIHelper.toastMessage(this, msg, Toast.LENGTH_SHORT);
    }


    /**
     * 类描述：点击列表查看个人信息
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getAppContext(), SchoolmateInfoActivity.class).putExtra("activity_result_data", "搜索用户");
        Bundle bundle = new Bundle();
        // Positions in dataEntities line up with list rows because handleDTO fills the adapter
        // from this same list in the same order.
        bundle.putString("id", dataEntities.get(position).getId());
        bundle.putString("isFriend", dataEntities.get(position).getIsFriends());
        intent.putExtras(bundle);
        // Which start path is used depends on the boolean returned by the keyboard-hiding helper.
        if (XiaoYouLuUtil.hideSoftKeyBoard(getWindow())) {
            XiaoYouLuUtil.startIntent(this, intent, -1);
        } else {
            startActivity(intent);
        }
    }

    private void postSearch(final String keyword, final long eventTime) {
        // An empty keyword sends nothing and leaves every view as it is.
        if (!StringUtils.isEmpty(keyword)) {
            if (lastTime < eventTime) {
                lastTime = eventTime;
            }
            // The loading view stays up until handleDTO or onFailure hides it.
            view_loading.setVisibility(View.VISIBLE);
            UserModule.postSearchSchoolFellow(keyword, new HttpResponseListener() {
                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    // 忽略过期请求的结果
                    if (lastTime > eventTime || lastTime == 0) {
                        return;
                    }
                    // The parsed list is kept in the field so that onItemClick can later map row
                    // positions back to users.
                    ListUserInfoDTO userInfoDTO = httpResponse.convert(ListUserInfoDTO.class);
                    dataEntities = userInfoDTO.getData();
                    handleDTO(dataEntities, keyword);
                }

                @Override
                public void onFinish() {
                    // Checks the box text at the moment the request finishes, so a list is not
                    // left on screen after the user has cleared the box.
                    if (StringUtils.isEmpty(et_search.getText().toString())) {
                        schoolFellowListAdapter.clear();
                        schoolFellowListAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(HttpError error) {
                    // The login-state check runs even for stale requests; only the view changes
                    // below are skipped for them.
                    super.onFailure(error);
                    logger.e("服务器无响应：" + error.toString());
                    //登录状态异常
                    XiaoYouLuUtil.isMoreLogin(SearchSchoolfellowActivity.this, error);
                    // 忽略过期请求的失败
                    if (lastTime > eventTime) {
                        return;
                    }
                    view_loading.setVisibility(View.GONE);
                    // The failure panel exposes btn_reload, whose click retries with the current
                    // text.
                    view_load_failure.setVisibility(View.VISIBLE);
                }
            });
        }


    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke hides the list and the no-match panel and shows loading at once; when the
        // trimmed text is empty, loading is hidden again.
        view_search_no_match.setVisibility(View.GONE);
        view_loading.setVisibility(View.VISIBLE);
        lv_school_fellow.setVisibility(View.GONE);
        String content = et_search.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            if (view_loading.getVisibility() == View.VISIBLE) {
                view_loading.setVisibility(View.GONE);
            }
            if (view_search_no_match.getVisibility() == View.VISIBLE) {
                view_search_no_match.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Any edit dismisses a failure panel left over from an earlier request.
        if (view_load_failure.getVisibility() == View.VISIBLE) {
            view_load_failure.setVisibility(View.GONE);
        }
        // An empty box never reaches the server: the list is wiped locally. Any other text sends a
        // new search stamped with the current time.
        if (s.length() <= 0) {
            btn_clear.setVisibility(View.GONE);
            view_loading.setVisibility(View.GONE);
            schoolFellowListAdapter.clear();
            schoolFellowListAdapter.notifyDataSetChanged();
        } else {
            btn_clear.setVisibility(View.VISIBLE);
            postSearch(et_search.getText().toString(), System.currentTimeMillis());

        }
    }

    /**
     * 方法描述：解析返回的dto数据
     */
    public void handleDTO(List<ListUserInfo> dataEntities, String keyword) {
        // An empty result for a non-null keyword shows the no-match panel in place of the list.
        if (keyword != null && dataEntities.size() == 0) {
            view_loading.setVisibility(View.GONE);
            lv_school_fellow.setVisibility(View.GONE);
            view_search_no_match.setVisibility(View.VISIBLE);
        } else if (keyword.equals("") && dataEntities.size() == 0) {
            view_loading.setVisibility(View.GONE);
            lv_school_fellow.setVisibility(View.GONE);
            view_search_no_match.setVisibility(View.GONE);
        } else {
            // The adapter is cleared before addAll so that new results replace the previous ones
            // instead of being appended.
            schoolFellowListAdapter.clear();
            schoolFellowListAdapter.addAll(dataEntities);
            schoolFellowListAdapter.notifyDataSetChanged();
            lv_school_fellow.setVisibility(View.VISIBLE);
            view_loading.setVisibility(View.GONE);
            view_search_no_match.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired here with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
