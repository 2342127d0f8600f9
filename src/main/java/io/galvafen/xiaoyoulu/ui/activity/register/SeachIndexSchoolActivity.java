/*
 * Loads a school list, grouped by letter, from the server and shows it as a sticky-header list
 * with a letter side bar, and filters it as the user types. initData starts getSchoolsList. On
 * success, setSchoolData flattens the groups into allNameList, which LetterListAdapter displays.
 * onTextChanged copies matching entries into nameList, which SearchSchoolAdapter displays, so both
 * lists hold the same ReuseInfo objects. A tap on either list passes the chosen name and id to
 * XiaoYouLuUtil.transmissionIntentNameAndId. initView must run before initListener and initData,
 * because both of those use the views it looks up.
 */
package io.galvafen.xiaoyoulu.ui.activity.register;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;
import io.galvafen.xiaoyoulu.entity.SchoolInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.LetterListAdapter;
import io.galvafen.xiaoyoulu.ui.adapter.SearchSchoolAdapter;
import io.galvafen.xiaoyoulu.ui.widget.SideBar;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ui.LoadingView;

public class SeachIndexSchoolActivity extends BaseActivity implements View.OnClickListener
        , SideBar.OnTouchingLetterChangedListener, TextWatcher, AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener {
    private StickyListHeadersListView lv_city_or_school;
    private TextView tv_dialog,tv_hint,tv_title;
    private TextView btn_titleLeft;
    private SideBar sideBar;
    private LetterListAdapter letterListAdapter;
    private AutoCompleteTextView et_search;
    /**
     * Search results, cleared and rebuilt on every text change. SearchSchoolAdapter is built on
     * this same instance, so positions in the search list index into it.
     */
    private List<ReuseInfo> nameList = new ArrayList<ReuseInfo>();
    /**
     * Full flattened school list. It is the same instance handed to LetterListAdapter, so
     * positions in the sticky list index into it.
     */
    private List<ReuseInfo> allNameList = new ArrayList<ReuseInfo>();
    private SearchSchoolAdapter searchSchoolAdapter;
    private ListView lv_search_list;
    private FrameLayout fl_school_name_list;
    private LinearLayout ll_search_not_school;
    private View view_load_failure;
    private ImageButton btn_clear;
    private Button btn_reload;
    private LinearLayout ll_search_list;
    private RelativeLayout view_loading;
    private LoadingView pull_to_refresh_progress;

    private static final String hint = "提示：\n如果没有找到你的学校，\n请关注我们的微信公众号，\n并在微信公众号留言告知我们。\n我们的微信公众号：校友录。";

    /**
     * Turns on the header fade in onStickyHeaderOffsetChanged. Nothing in this class sets it to
     * false.
     */
    private boolean fadeHeader = true;
    /**
     * Click handler for the search list. arg2 indexes nameList, not allNameList, because the
     * search list's adapter wraps nameList.
     */
    private AdapterView.OnItemClickListener itemListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            XiaoYouLuUtil.transmissionIntentNameAndId(SeachIndexSchoolActivity.this, nameList.get(arg2).getName(), nameList.get(arg2).getId());
        }
    };

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_live_city);

    }

    @Override
    protected void initView() {
        btn_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);
        lv_city_or_school = (StickyListHeadersListView) findViewById(R.id.lv_city_or_school);
        sideBar = (SideBar) findViewById(R.id.tv_sidrbar);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The adapter is created while allNameList is still empty. upSchools fills the list later,
        // and setSchoolData then notifies the adapter.
        letterListAdapter = new LetterListAdapter(this, allNameList);
        et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
        view_loading = (RelativeLayout) findViewById(R.id.view_loading);
        lv_search_list = (ListView) findViewById(R.id.lv_search_list);
        fl_school_name_list = (FrameLayout) findViewById(R.id.fl_school_name_list);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        ll_search_not_school = (LinearLayout) findViewById(R.id.ll_search_not_school);
        pull_to_refresh_progress = (LoadingView) findViewById(R.id.pull_to_refresh_progress);
        // Passes a color resource id, not a resolved color value.
        pull_to_refresh_progress.setLoadingColor(R.color.bg_yellow);
        ll_search_list = (LinearLayout) findViewById(R.id.ll_search_list);
        view_load_failure = findViewById(R.id.view_load_failure);
        // The retry panel stays hidden until a request fails.
        view_load_failure.setVisibility(View.GONE);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        btn_clear = (ImageButton) findViewById(R.id.btn_clear);
    }

    @Override
    protected void initListener() {
        btn_titleLeft.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        lv_city_or_school.setAdapter(letterListAdapter);
        lv_search_list.setOnItemClickListener(itemListView);
        et_search.addTextChangedListener(this);
        lv_city_or_school.setOnItemClickListener(this);
        lv_city_or_school.setOnStickyHeaderChangedListener(this);
        lv_city_or_school.setOnStickyHeaderOffsetChangedListener(this);
        btn_reload.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // When the caller passes a non-empty "activity_result_data" extra, the left title button
        // gets different text.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("activity_result_data"))) {
            btn_titleLeft.setText("增加教育经历");
        }

        tv_title.setText("搜索学校");
        sideBar.setTextView(tv_dialog);
        tv_hint.setText("提示：\n如果没有找到你的学校，\n请关注我们的微信公众号，\n并在微信公众号留言告知我们。\n我们的微信公众号：校友录。");

        // The search adapter is created before the request starts, so setSchoolData can always
        // notify it.
        searchSchoolAdapter = new SearchSchoolAdapter(this, nameList);
        lv_search_list.setAdapter(searchSchoolAdapter);

        // The loading view stays visible until a successful response hides it.
        getSchoolsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 顶部左侧按钮
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.btn_reload:
                // Hides the retry panel and repeats the same request with the same intent extra.
                view_load_failure.setVisibility(View.GONE);
                getSchoolsList();
                break;
            case R.id.btn_clear:
                // Clearing the text also fires onTextChanged, which restores the full list, and
                // afterTextChanged, which hides this button.
                et_search.getText().clear();
                AndroidUtils.hideSoftKeyBoard(this.getWindow());
                break;
            default:
                break;
        }

    }


    @Override
    public void onTouchingLetterChanged(String s) {
        // Scans linearly for the first item whose letter equals the touched letter. For items with
        // letters A, A, B, touching "B" selects position 2. If nothing matches, the scroll
        // position is left unchanged.
        for (int j = 0; j < letterListAdapter.getCount(); j++) {
            if (s.equals(letterListAdapter.getItem(j).getLetter())) {
                lv_city_or_school.setSelection(j);
                break;
            }
        }
    }

    private void getSchoolsList() {
        // The "intent_undergraduateSchool_data" extra is passed straight to UserModule.getSchools
        // as its first argument.
        UserModule.getSchools(getIntent().getStringExtra("intent_undergraduateSchool_data"), new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {
                // Parses the response body into SchoolInfo, whose data is a list of letter groups.
                SchoolInfo schoolInfo = response.convert(SchoolInfo.class);
                setSchoolData(schoolInfo);
            }

            @Override
            public void onFailure(HttpError error) {
                // Shows the retry panel. The loading view is not hidden on this path.
                view_load_failure.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Flattens the per-letter groups into allNameList. Entries are only appended here, so every
     * call adds to whatever is already loaded.
     */
    private void setSchoolData(SchoolInfo schoolInfo) {

        List<SchoolInfo.DataEntity> list = schoolInfo.getData();
        for (SchoolInfo.DataEntity dataEntity : list) {
            upSchools(dataEntity.getLetter(), dataEntity.getSchool());
        }
        // Notifies both adapters, because the data they display has just been filled.
        letterListAdapter.notifyDataSetChanged();
        searchSchoolAdapter.notifyDataSetChanged();
        view_loading.setVisibility(View.GONE);
    }

    private void upSchools(String letter, List<ReuseInfo> school) {
        for (ReuseInfo reuseInfo : school) {
            // Stamps the group's letter onto each school. onTouchingLetterChanged relies on this
            // letter to find the section to scroll to.
            reuseInfo.setLetter(letter);
            allNameList.add(reuseInfo);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing first means each keystroke rebuilds the results from scratch rather than
        // narrowing the previous ones.
        nameList.clear();
        // Search only once more than one non-blank character has been typed
        if (!TextUtils.isEmpty(et_search.getText().toString().trim()) && et_search.getText().toString().trim().length()>1) {
            // Matching is a plain substring test on the name. For example, " ab " is trimmed to
            // "ab" and matches any name containing "ab", while a single "a" stays on the full
            // list.
            String str = et_search.getText().toString().trim();
            for (ReuseInfo item : allNameList) {
                if (item.getName().contains(str)) {
                    nameList.add(item);
                }
            }
            // Switches from the full list to the results panel the first time a search applies,
            // and hides the not-found panel if it is showing.
            if(ll_search_list.getVisibility() == View.GONE) {
                ll_search_list.setVisibility(View.VISIBLE);
                fl_school_name_list.setVisibility(View.GONE);
                if(ll_search_not_school.getVisibility() == View.VISIBLE){
                    ll_search_not_school.setVisibility(View.GONE);
                }
            }
            // When nothing matches, the not-found panel replaces the results panel.
            if(nameList.size() == 0){
                ll_search_list.setVisibility(View.GONE);
                ll_search_not_school.setVisibility(View.VISIBLE);
            }
        } else {
            // When the text is too short or empty, whichever search panel is visible is hidden and
            // the full list is shown again.
            if (ll_search_list.getVisibility() == View.VISIBLE) {
                ll_search_list.setVisibility(View.GONE);
                fl_school_name_list.setVisibility(View.VISIBLE);
            }else if(ll_search_not_school.getVisibility() == View.VISIBLE){
                ll_search_not_school.setVisibility(View.GONE);
                fl_school_name_list.setVisibility(View.VISIBLE);
            }
        }
        // Runs even when nameList has just been emptied, so the search list never displays stale
        // rows.
        searchSchoolAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the field holds text.
        if(s.length() <= 0){
            btn_clear.setVisibility(View.GONE);
        } else {
            btn_clear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps directly to allNameList, because the sticky list's adapter wraps that
        // list.
        XiaoYouLuUtil.transmissionIntentNameAndId(SeachIndexSchoolActivity.this, allNameList.get(position).getName(), allNameList.get(position).getId());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fades the header in proportion to its offset. For a header measured at 100 px, an
            // offset of 50 gives alpha 0.5, and an offset of 0 gives 1.
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Resets opacity when a new header becomes sticky, so it does not keep the alpha set by
        // the previous offset changes.
        header.setAlpha(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
