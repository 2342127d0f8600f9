/*
 * Lets the user pick a city of residence. It loads a mainland list and an overseas list, each from
 * a cached JSON string or else from the network, and flattens each into entries tagged with their
 * index letter. Once both lists have arrived it shows them as two tabs. A location client reports
 * through the GPS callbacks, which update the header row. Typing hides the tabs and lists entries
 * whose names start with the text; tapping one opens a child city screen, hands back name and id,
 * or confirms and posts a city event.
 */
package io.galvafen.xiaoyoulu.ui.activity.register;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.CityAndSchoolDTO;
import io.galvafen.xiaoyoulu.dto.NewCityAndSchoolDTO;
import io.galvafen.xiaoyoulu.entity.CityAndSchoolInfo;
import io.galvafen.xiaoyoulu.entity.ClassToFrag;
import io.galvafen.xiaoyoulu.entity.GpsStateInfo;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.LiveCitySeachAdapter;
import io.galvafen.xiaoyoulu.ui.adapter.SlideTabsPagerAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.ui.event.SetCityEvent;
import io.galvafen.xiaoyoulu.ui.fragment.AbroadCityFragment;
import io.galvafen.xiaoyoulu.ui.fragment.ChinaCityFragment;
import io.galvafen.xiaoyoulu.ui.listener.GpsCityListener;
import io.galvafen.xiaoyoulu.ui.listener.MyLocationListener;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, text, item and GPS listener; the first three are wired in
 * initListener, and the GPS callbacks come through the MyLocationListener built with this activity
 * in initView.
 */
public class LiveCityHomeActitvity extends BaseFragmentActivity implements View.OnClickListener, GpsCityListener, TextWatcher, AdapterView.OnItemClickListener {


    private Logger logger = LoggerFactory.getLogger(LiveCityHomeActitvity.class);

    private ProgressBar pg_gps_loading;
    private TextView tv_gps_city, tv_title, tv_titleLeft, tv_dialog;
    private ImageButton ibtn_gps, btn_clear;
    /**
     * Created during construction, which happens on the main thread, so anything XiaoYouLuUtil
     * posts through it for the GPS row and the search loading state runs on the UI thread.
     */
    private Handler handler = new Handler();
    private PagerSlidingTabStrip pager_tabs;
    private ViewPager vp_city_home;
    private SlideTabsPagerAdapter slideTabsPagerAdapter;

    private LocationClient mLocationClient;
    private MyLocationListener myListener;
    private FrameLayout ll_seach;

    /**
     * Replaced wholesale by the mainland DTO's hot city list rather than appended to, and passed
     * to ChinaCityFragment when the tabs are built.
     */
    private List<String> hotcityList = new ArrayList<>();
    /**
     * The mainland and overseas lists are only appended to by the two handlers and cleared only on
     * reload; both the tab fragments and the prefix search read them.
     */
    private List<ReuseInfo> chinaInfoList = new ArrayList<>(); //国内城市
    private List<ReuseInfo> abroadInfoList = new ArrayList<>(); //海外城市
    private AutoCompleteTextView et_search;
    private ListView lv_seach_city;
    private LiveCitySeachAdapter liveCitySeachAdapter;
    private View search_loading_view;
    private View view_search_no_match;
    /**
     * The same list instance is given to the pager adapter in initView, so addFragmentPager
     * refills it in place instead of replacing it.
     */
    private List<ClassToFrag> fragmentList = new ArrayList<>();
    private Button btn_reload;
    private TextView tv_hint;
    private View view_load_failure, view_loading;
    /**
     * Tracks the two list loads: the first to finish sets it to true, and the second sees true and
     * builds the tabs.
     */
    private boolean isAddFragment = false;
    private LinearLayout ll_city_layout;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_live_city_home);
    }

    @Override
    protected void initView() {
        btn_clear = (ImageButton) findViewById(R.id.btn_clear);
        ll_seach = (FrameLayout) findViewById(R.id.ll_seach);
        view_search_no_match = findViewById(R.id.ll_search_no_match);
        search_loading_view = findViewById(R.id.loding_view);
        ll_city_layout = (LinearLayout) findViewById(R.id.ll_city_layout);
        et_search = (AutoCompleteTextView) findViewById(R.id.et_search);

        lv_seach_city = (ListView) findViewById(R.id.lv_seach_city);
        pager_tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
        vp_city_home = (ViewPager) findViewById(R.id.vp_city);
        tv_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);
        ibtn_gps = (ImageButton) findViewById(R.id.ibtn_gps);
        tv_gps_city = (TextView) findViewById(R.id.tv_gps_city);
        pg_gps_loading = (ProgressBar) findViewById(R.id.pg_gps_loading);
        myListener = new MyLocationListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        mLocationClient = new LocationClient(AppContext.getInstance());
        liveCitySeachAdapter = new LiveCitySeachAdapter(this);
        // The adapter starts with zero pages because fragmentList stays empty until both loads
        // complete.
        slideTabsPagerAdapter = new SlideTabsPagerAdapter(getSupportFragmentManager(), fragmentList);
        vp_city_home.setAdapter(slideTabsPagerAdapter);
        lv_seach_city.setAdapter(liveCitySeachAdapter);

        view_loading = findViewById(R.id.view_loading);
        view_load_failure = findViewById(R.id.view_load_failure);
        // Stays hidden unless a network load fails; the reload button inside it restarts both
        // loads.
        view_load_failure.setVisibility(View.GONE);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

    }


    @Override
    protected void initListener() {
        tv_titleLeft.setOnClickListener(this);
        et_search.addTextChangedListener(this);
        btn_clear.setOnClickListener(this);
        lv_seach_city.setOnItemClickListener(this);
        btn_reload.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        if (!StringUtils.isEmpty(getIntent().getStringExtra("city"))) {
            tv_titleLeft.setText(getIntent().getStringExtra("city"));

        }
        // Checked after "city", so when both extras are present "activity_result_data" is the
        // label shown; its presence also changes what returnCity does with a tapped entry.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("activity_result_data"))) {
            tv_titleLeft.setText(getIntent().getStringExtra("activity_result_data"));

        }
        tv_hint.setText("没有找到相关地区");
        et_search.setHint("国内城市名称/海外地区名称");
        // Location starts before the lists load; the result arrives later through gpsCityOnSuccess
        // or gpsCityOnFailure.
        XiaoYouLuUtil.openLocation(mLocationClient, myListener);
        isChinaCityCache("http://api.alumni.example/v1/city", "live_china_city_cache_data", chinaInfoList);
        isAbroadCityCache("http://api.alumni.example/v1/abroad", "live_abroad_city_cache_data", abroadInfoList);
    }

    /**
     * Any non-null cached string is parsed and handled synchronously, so with both caches present
     * the tabs are built before initData returns; only a null cache triggers a network request.
     */
    private void isChinaCityCache(String url, final String cache_key, final List<ReuseInfo> cityInfoList) {
        // 做数据报存缓存
        String cache = XiaoYouLuUtil.getGCache(cache_key);
        if (cache != null) {
            NewCityAndSchoolDTO dto = GsonUtils.fromJson(cache, NewCityAndSchoolDTO.class);
            handlerChinaCityListData(dto, cityInfoList);
        } else {
            getChinaCityList(url, cache_key, cityInfoList);
        }
    }

    private void isAbroadCityCache(String url, final String cache_key, final List<ReuseInfo> cityInfoList) {
        // 做数据报存缓存
        String cache = XiaoYouLuUtil.getGCache(cache_key);
        if (cache != null) {
            CityAndSchoolDTO dto = GsonUtils.fromJson(cache, CityAndSchoolDTO.class);
            handlerAbroadCityListData(dto, cityInfoList);
        } else {
            getAbroadCityList(url, cache_key, cityInfoList);
        }
    }

    /**
     * On success the converted DTO is serialized back to JSON and cached before handling, so later
     * cache hits parse the same shape through isChinaCityCache.
     */
    private void getChinaCityList(String url, final String cache_key, final List<ReuseInfo> cityInfoList) {
        UserModule.getCity(url, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                NewCityAndSchoolDTO dto = response.convert(NewCityAndSchoolDTO.class);
                XiaoYouLuUtil.putGCache(cache_key, GsonUtils.toJson(dto));
                handlerChinaCityListData(dto, cityInfoList);
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                logger.e(error.toString());
                // Tabs are built only after both loads succeed, so after a failure here the pager
                // stays empty until Reload runs both loads again.
                view_load_failure.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getAbroadCityList(String url, final String cache_key, final List<ReuseInfo> cityInfoList) {
        UserModule.getCity(url, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                CityAndSchoolDTO dto = response.convert(CityAndSchoolDTO.class);
                XiaoYouLuUtil.putGCache(cache_key, GsonUtils.toJson(dto));
                handlerAbroadCityListData(dto, cityInfoList);


            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                logger.e(error.toString());
                // Same failure handling as the mainland request: the failure view is shown and the
                // completion flag is not advanced.
                view_load_failure.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Flattens the letter groups into one list, copying each group's letter onto its entries.
     * Example: groups A with [x, y] and B with [z] give x(A), y(A), z(B). A null DTO or null data
     * adds nothing and does not count toward the two completions.
     */
    private void handlerChinaCityListData(NewCityAndSchoolDTO dto, List<ReuseInfo> cityInfoList) {
        if (dto != null && dto.getData() != null) {

            String letter;
            hotcityList = dto.getData().getHot_city();
            for (int i = 0; i < dto.getData().getCity().size(); i++) {
                letter = dto.getData().getCity().get(i).getLetter();
                List<ReuseInfo> reuseInfos = dto.getData().getCity().get(i).getLists();
                for (int j = 0; j < reuseInfos.size(); j++) {
                    reuseInfos.get(j).setLetter(letter);
                }
                cityInfoList.addAll(reuseInfos);
            }
            // Example: if the overseas list comes from cache first it only sets the flag, and when
            // the mainland response arrives later this branch builds the tabs and hides the
            // loading view.
            if (isAddFragment) {
                addFragmentPager();
                if (view_loading.getVisibility() == View.VISIBLE) {
                    view_loading.setVisibility(View.GONE);
                }
            } else {
                isAddFragment = true;
            }
        }
    }

    /**
     * The overseas DTO's data is directly the list of letter groups, and each group's entries come
     * from getCity rather than getLists.
     */
    private void handlerAbroadCityListData(CityAndSchoolDTO dto, List<ReuseInfo> cityInfoList) {
        if (dto != null && dto.getData() != null) {

            String letter;
            for (int i = 0; i < dto.getData().size(); i++) {
                letter = dto.getData().get(i).getLetter();
                List<ReuseInfo> reuseInfos = dto.getData().get(i).getCity();
                for (int j = 0; j < reuseInfos.size(); j++) {
                    reuseInfos.get(j).setLetter(letter);
                }
                cityInfoList.addAll(reuseInfos);
            }
            if (isAddFragment) {
                addFragmentPager();
                if (view_loading.getVisibility() == View.VISIBLE) {
                    view_loading.setVisibility(View.GONE);
                }
            } else {
                isAddFragment = true;
            }
        }
    }

    /**
     * Clearing first keeps exactly two tabs after a reload rebuilds them; the strip is attached
     * after notifyDataSetChanged so it reads the new page count.
     */
    private void addFragmentPager() {
        fragmentList.clear();
        fragmentList.add(new ClassToFrag("内地", ChinaCityFragment.newInstance(chinaInfoList, hotcityList)));
        fragmentList.add(new ClassToFrag("港澳台及海外", AbroadCityFragment.newInstance(abroadInfoList)));
        slideTabsPagerAdapter.notifyDataSetChanged();
        pager_tabs.setViewPager(vp_city_home);
    }

    @Override
    public void gpsCityOnSuccess(String city) {
        setGpsCity(city, true);
    }

    @Override
    public void gpsCityOnFailure(String hint) {
        setGpsCity(hint, false);
    }

    /**
     * Bundles the text, button, progress bar and location client into one GpsStateInfo so
     * XiaoYouLuUtil can update them through the handler; on failure the text passed is the hint
     * message, not a city.
     */
    private void setGpsCity(String city, boolean isOk) {
        GpsStateInfo info = new GpsStateInfo(city, isOk, tv_gps_city);
        info.setIbtnGps(ibtn_gps);
        info.setPgLoading(pg_gps_loading);
        info.setmLocationClient(mLocationClient);
        XiaoYouLuUtil.setGpsState(handler, info);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * For each edit this runs before afterTextChanged, so old results are dropped and the loading
     * view shown before afterTextChanged refills the list.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        liveCitySeachAdapter.clear();
        liveCitySeachAdapter.notifyDataSetChanged();
        ll_seach.setVisibility(View.VISIBLE);
        view_search_no_match.setVisibility(View.GONE);
        search_loading_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text, including after the clear button empties the box, restores the tab layout
        // and hides the search panel and clear button.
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
     * Case-sensitive prefix match with String.startsWith, mainland entries added before overseas
     * ones. Example: "York" does not match "New York", while "New" does. Empty text never reaches
     * here because afterTextChanged handles it.
     */
    private void addSeachCityData(String cityName) {
        for (int i = 0; i < chinaInfoList.size(); i++) {
            ReuseInfo info = chinaInfoList.get(i);
            if (info.getName().startsWith(cityName)) {
                liveCitySeachAdapter.add(info);
            }
        }
        for (int i = 0; i < abroadInfoList.size(); i++) {
            ReuseInfo info = abroadInfoList.get(i);
            if (info.getName().startsWith(cityName)) {
                liveCitySeachAdapter.add(info);
            }
        }
        // Hands the filled adapter, both state views and the handler to XiaoYouLuUtil to settle
        // the loading and no-match views.
        XiaoYouLuUtil.setLoadingState(handler, search_loading_view, view_search_no_match, liveCitySeachAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.btn_reload:
                // Resetting the flag and emptying both lists before the loads start means the
                // handlers append to empty lists and both completions are needed again; a cached
                // list is handled synchronously within these calls.
                isAddFragment = false;
                view_loading.setVisibility(View.VISIBLE);
                view_load_failure.setVisibility(View.GONE);
                // 重新加载前清空已加载的城市，避免重复
                chinaInfoList.clear();
                abroadInfoList.clear();
                isChinaCityCache("http://api.alumni.example/v1/city", "live_china_city_cache_data", chinaInfoList);
                isAbroadCityCache("http://api.alumni.example/v1/abroad", "live_abroad_city_cache_data", abroadInfoList);
                break;
            case R.id.btn_clear:
                // Emptying the text fires the TextWatcher, whose afterTextChanged restores the tab
                // layout.
                et_search.getText().clear();
                AndroidUtils.hideSoftKeyBoard(getWindow());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        XiaoYouLuUtil.hideSoftKeyBoard(getWindow());
        // Items in the search adapter are the ReuseInfo entries added by addSeachCityData, so the
        // cast matches what was put in.
        ReuseInfo info = (ReuseInfo) parent.getAdapter().getItem(position);
        returnCity(info);
    }

    private void returnCity(ReuseInfo info) {
        // An entry with a non-empty children array opens AbroadCityActivity with the children and
        // area code; launches that carried "activity_result_data" also forward the "高级筛选" marker.
        if (info.getChildren() != null && info.getChildren().length != 0) {
            // When the caller passed "activity_result_data", "高级筛选" is forwarded with the children
            // and the area code.
            if (!StringUtils.isEmpty(getIntent().getStringExtra("activity_result_data"))) {
                startActivity(new Intent(this, AbroadCityActivity.class).putExtra("activity_result_data", "高级筛选")
                        .putExtra("abroad_city", info.getChildren()).putExtra("city_code", info.getArea_code()));
            } else {
                startActivity(new Intent(this, AbroadCityActivity.class)
                        .putExtra("abroad_city", info.getChildren())
                        .putExtra("city_code", info.getArea_code()));
            }
        } else {
            // Without children, a launch carrying "activity_result_data" hands the name and id
            // straight back; otherwise a confirmation dialog is shown, with the code-carrying
            // variant only when the entry has an area code.
            if (!StringUtils.isEmpty(getIntent().getStringExtra("activity_result_data"))) {
                XiaoYouLuUtil.transmissionIntentNameAndId(this, info.getName(), info.getId());
            } else {
                if (info.getArea_code() == null) {
                    XiaoYouLuUtil.showReminderDialog(this, "确认设置居住城市为" + info.getName() + "吗", info.getName());
                } else {
                    cityNameAndCodeName(info.getName(), info.getArea_code());
                }
            }
        }
    }

    /**
     * Confirming posts a SetCityEvent with the name and code on the bus and finishes the screen;
     * the cancel callback does nothing, leaving the screen open.
     */
    private void cityNameAndCodeName(final String cityName, final String cityCode) {
        XiaoYouLuUtil.showReminderDialog(this, String.format("确认设置居住城市为%s吗", cityName), new ReminderDialog.ReminderDialogListener() {
            @Override
            public void confirm() {
                BusProvider.getInstance().post(new SetCityEvent(cityName, cityCode));
                finish();
            }

            @Override
            public void clear() {


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The analytics onResume and onPause calls are paired so each visit to this screen is
        // recorded as one session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
}
