/*
 * Shows an alphabetically grouped list of overseas countries with their area codes. The user can
 * jump to a letter from a side bar or filter by a typed prefix, and the chosen name and code are
 * passed back before the screen finishes. Country groups come from a global cache when one exists,
 * otherwise from a network request whose answer is then cached. Either way, addChina appends one
 * mainland entry and handlerCityListData flattens the groups into abroadInfoList, the same list
 * the sticky-header adapter was built on. Typing replaces the grouped list with a search list
 * filled from that flattened list, and clearing the text brings the grouped list back.
 */
package io.galvafen.xiaoyoulu.ui.activity.login;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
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

import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.CityAndSchoolDTO;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.LetterListAdapter;
import io.galvafen.xiaoyoulu.ui.adapter.LiveCitySeachAdapter;
import io.galvafen.xiaoyoulu.ui.listener.MyLocationListener;
import io.galvafen.xiaoyoulu.ui.widget.SideBar;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 海外国家列表
 */
public class AbroadCountryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        TextWatcher,SideBar.OnTouchingLetterChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,StickyListHeadersListView.OnStickyHeaderOffsetChangedListener{
    private Logger logger = LoggerFactory.getLogger(AbroadCountryActivity.class);
    private Handler handler = new Handler();
    private StickyListHeadersListView lv_city;
    private SideBar sideBar;
    private TextView tv_dialog;
    private LetterListAdapter letterListAdapter;
    private AutoCompleteTextView et_search;
    /**
     * Flattened entries from every letter group, shared by reference with letterListAdapter.
     * Adding here and then calling notifyDataSetChanged is how the grouped list refreshes, and the
     * search scans this same list.
     */
    private List<ReuseInfo> abroadInfoList = new ArrayList<ReuseInfo>();
    private TextView tv_title;
    private LiveCitySeachAdapter liveCitySeachAdapter;
    private ListView lv_seach_city;
    private FrameLayout ll_seach;
    private LinearLayout ll_city_layout;
    private LocationClient mLocationClient;
    private MyLocationListener myListener;
    private View ll_empty_view;
    private View loding_view;
    private RelativeLayout view_loading;
    private View view_load_failure;
    private Button btn_reload;
    private ImageButton btn_clear;
    private Button action_back;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_abroad_country);
    }

    @Override
    protected void initView() {
        btn_clear=(ImageButton)findViewById(R.id.btn_clear);
        ll_seach=(FrameLayout)findViewById(R.id.ll_seach);
        ll_empty_view=findViewById(R.id.ll_empty_view);
        loding_view=findViewById(R.id.loding_view);
        ll_city_layout=(LinearLayout)findViewById(R.id.ll_city_layout);
        et_search=(AutoCompleteTextView)findViewById(R.id.et_search);
        lv_seach_city=(ListView)findViewById(R.id.lv_seach_city);
        tv_title=(TextView)findViewById(R.id.tv_title);
        mLocationClient = new LocationClient(AppContext.getInstance());
        liveCitySeachAdapter=new LiveCitySeachAdapter(this);
        lv_seach_city.setAdapter(liveCitySeachAdapter);
        view_loading=(RelativeLayout)findViewById(R.id.view_loading);
        view_load_failure=findViewById(R.id.view_load_failure);
        view_load_failure.setVisibility(View.GONE);
        btn_reload=(Button)findViewById(R.id.btn_reload);
        action_back=(Button)findViewById(R.id.action_back);
        lv_city=(StickyListHeadersListView)findViewById(R.id.lv_china_city);
        sideBar=(SideBar)findViewById(R.id.tv_china_sidrbar);
        tv_dialog=(TextView)findViewById(R.id.tv_china_dialog);
        // Built on abroadInfoList while it is still empty; handlerCityListData fills the list in
        // place later.
        letterListAdapter=new LetterListAdapter(this,abroadInfoList);
    }

    @Override
    protected void initListener() {
        // Relies on initView having bound every view. The activity itself handles text changes,
        // clicks and side-bar letters, while the two list views get their own item listeners.
        et_search.addTextChangedListener(this);
        btn_clear.setOnClickListener(this);
        lv_seach_city.setOnItemClickListener(searchLvClick);
        btn_reload.setOnClickListener(this);
        action_back.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        lv_city.setOnStickyHeaderChangedListener(this);
        lv_city.setOnStickyHeaderOffsetChangedListener(this);
        lv_city.setDrawingListUnderStickyHeader(true);
        lv_city.setAreHeadersSticky(true);
        lv_city.setOnItemClickListener(itemListView);
        XiaoYouLuUtil.setSideBarheight(AbroadCountryActivity.this, sideBar, 150);
    }

    @Override
    protected void initData() {
        XiaoYouLuUtil.stopJpush();
        // A caller may pass a label for the back button, as ForgetPasswordActivity does with its
        // screen title; without the extra, the layout's text stays.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("activity_result_data"))) {
            action_back.setText(getIntent().getStringExtra("activity_result_data"));
        }
        et_search.setHint("海外国家名称");
        // Fills abroadInfoList either at once from the cache or later from the network. The
        // adapter attached below reads the same list object, so attaching it after this call still
        // shows the data.
        isCityCache("http://api.alumni-app.example/v1/abroad", "live_abroad_city_cache_data", abroadInfoList);
        lv_city.setAdapter(letterListAdapter);
        sideBar.setTextView(tv_dialog);
    }
    /**
     * Read only by the header offset callback; nothing in this class changes it.
     */
    private boolean fadeHeader = true;
    /**
     * Chooses the data source. A cached JSON string under cache_key is parsed and used directly,
     * and the network is asked only when that key has no cache entry. A cached answer with no
     * groups is still taken as the result.
     */
    private void isCityCache(String url,String cache_key,List<ReuseInfo> cityInfoList) {

        String cache = XiaoYouLuUtil.getGCache(cache_key);

        if (cache != null) {
            CityAndSchoolDTO Dto = GsonUtils.fromJson(cache, CityAndSchoolDTO.class);
            addChina(Dto);
            handlerCityListData(Dto,cityInfoList);
        } else {
            getCityList(url,cache_key,cityInfoList);
        }

    }

    /**
     * On success the answer is cached before addChina runs, so the cached JSON never holds the
     * added mainland entry; the cache path adds it again on read, so it appears once either way.
     * On failure the loading view stays visible and the failure view appears, which btn_reload
     * then undoes.
     */
    private void getCityList(String url, final String cache_key, final List<ReuseInfo> cityInfoList) {
        UserModule.getCity(url, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                CityAndSchoolDTO cityAndSchoolDTO=response.convert(CityAndSchoolDTO.class);
                XiaoYouLuUtil.putGCache(cache_key, GsonUtils.toJson(cityAndSchoolDTO));
                addChina(cityAndSchoolDTO);
                handlerCityListData(cityAndSchoolDTO,cityInfoList);
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                logger.e(error.toString());
                view_load_failure.setVisibility(View.VISIBLE);
            }
        });

    }

    private void addChina(CityAndSchoolDTO Dto){
        // Nothing to add to when the answer or the cache holds no groups; the list handler skips it too.
        if (Dto == null || Dto.getData() == null || Dto.getData().isEmpty()) return;
        // The entry has an empty first field and area code 86. It goes into the last letter group,
        // so handlerCityListData stamps that group's letter on it and the side bar finds it under
        // that letter.
        ReuseInfo info=new ReuseInfo("","中国大陆","86");
        Dto.getData().get(Dto.getData().size()-1).getCity().add(info);
    }

    /**
     * Flattens the groups in order. For groups [A: Angola, Argentina] and [B: Brazil], each entry
     * gets its group letter, and the list becomes Angola(A), Argentina(A), Brazil(B). Entries are
     * appended after whatever the list already holds. The loading view is hidden only when dto and
     * its data are present.
     */
    private void handlerCityListData(CityAndSchoolDTO dto, List<ReuseInfo> cityInfoList){
        if (dto != null && dto.getData() != null) {
            String letter = "";
            List<ReuseInfo> reuseInfos = null;

            for (int i = 0; i < dto.getData().size(); i++) {
                letter = dto.getData().get(i).getLetter();
                reuseInfos = dto.getData().get(i).getCity();

                for(int j=0;j<reuseInfos.size();j++){
                    // The letter stored on each entry is what onTouchingLetterChanged matches
                    // against.
                    reuseInfos.get(j).setLetter(letter);
                }
                cityInfoList.addAll(cityInfoList.size(), reuseInfos);
            }
            letterListAdapter.notifyDataSetChanged();
            view_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Search results are read through the clicked view's own adapter, liveCitySeachAdapter. The
     * chosen name and area code go to XiaoYouLuUtil.transmissionIntentNameAndId, and then the
     * screen closes.
     */
    private AdapterView.OnItemClickListener searchLvClick = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ReuseInfo info = (ReuseInfo) parent.getAdapter().getItem(position);
                    XiaoYouLuUtil.transmissionIntentNameAndId(AbroadCountryActivity.this, info.getName(), info.getArea_code());
                    finish();
                }
            };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_back:
                finish();
                break;
            case R.id.btn_reload:
                // Resets the view state that onFailure left behind, then retries through
                // isCityCache, so a cache entry written in the meantime is used instead of the
                // network.
                view_loading.setVisibility(View.VISIBLE);
                view_load_failure.setVisibility(View.GONE);
                isCityCache("http://api.alumni-app.example/v1/abroad","live_abroad_city_cache_data",abroadInfoList);
                break;
            case R.id.btn_clear:
                // Clearing the text fires the TextWatcher with an empty editable, which hides the
                // search list and restores the grouped list.
                et_search.getText().clear();
                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;
        }

    }

    private AdapterView.OnItemClickListener itemListView=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is looked up in letterListAdapter, the grouped list's data, rather than
            // through the parent adapter.
            XiaoYouLuUtil.transmissionIntentNameAndId(AbroadCountryActivity.this, letterListAdapter.getItem(position).getName(), letterListAdapter.getItem(position).getArea_code());
            finish();
        }
    };

    @Override
    public void onTouchingLetterChanged(String s) {
        // Scans in order for the first entry whose letter equals the touched one and scrolls
        // there; a letter with no entries leaves the scroll unchanged. For example, with
        // Angola(A), Argentina(A), Brazil(B), touching B selects index 2.
        for (int j = 0; j < letterListAdapter.getCount(); j++) {
            if (s.equals(letterListAdapter.getItem(j).getLetter())) {
                lv_city.setSelection(j);
                break;
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Alpha is one minus the offset over the measured header height. For example, an
            // offset of 20 on a 40-pixel header gives 1 - 0.5 = 0.5.
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Restores full opacity whenever the sticky header changes to another section.
        header.setAlpha(1);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Runs before afterTextChanged on every edit. It empties the search results and shows the
        // loading view, so old matches do not stay on screen while afterTextChanged refills them.
        liveCitySeachAdapter.clear();
        liveCitySeachAdapter.notifyDataSetChanged();
        ll_seach.setVisibility(View.VISIBLE);
        ll_empty_view.setVisibility(View.GONE);
        loding_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty field brings back the grouped list; any text hides the grouped list and
        // rebuilds the search results.
        if (editable.length() <= 0) {
            ll_seach.setVisibility(View.GONE);
            btn_clear.setVisibility(View.GONE);
            ll_city_layout.setVisibility(View.VISIBLE);
        } else {
            ll_seach.setVisibility(View.VISIBLE);
            ll_city_layout.setVisibility(View.GONE);
            btn_clear.setVisibility(View.VISIBLE);
            addSeachCityData(editable.toString());
        }
    }

    /**
     * Matching is a case-sensitive prefix test on the name, so "Ch" matches "Chile" but not a name
     * with "ch" further in. onTextChanged cleared the adapter just before, so matches do not pile
     * up across keystrokes. The loading view, empty view and filled adapter are then handed to
     * XiaoYouLuUtil.setLoadingState.
     */
    private void addSeachCityData(String cityName) {
        for (int i = 0; i < abroadInfoList.size(); i++) {
            ReuseInfo cityinfo = abroadInfoList.get(i);
            if (cityinfo.getName().startsWith(cityName)) {
                liveCitySeachAdapter.add(cityinfo);
            }
        }
        XiaoYouLuUtil.setLoadingState(handler, loding_view, ll_empty_view, liveCitySeachAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
