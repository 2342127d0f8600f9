/*
 * A two-level industry picker: a list of first-level industries on the left, and one
 * IndustryFragment per entry showing its second-level items in fl_office. Data comes from the JSON
 * string cached under "cache_industry_data" when present, otherwise from UserModule.getIndustrys.
 * handlerIndustryData writes the result back to that cache, refills dataEntities in place,
 * rebuilds the fragments and selects the first entry. Tapping a row moves the selection mark and
 * shows the matching fragment. A pick inside a fragment returns "first-second" together with the
 * second-level id.
 */
package io.galvafen.xiaoyoulu.ui.activity.register;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.CollectionUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.IndustryDTO;
import io.galvafen.xiaoyoulu.entity.IndustryInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.IndustryAdapter;
import io.galvafen.xiaoyoulu.ui.fragment.IndustryFragment;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 职业列表
 */
public class IndustryActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView lv_industry;//职位标签
    private IndustryAdapter industryAdapter;
    private TextView tv_titleLeft;
    /**
     * Null until data arrives; set by handlerIndustryData and by each row tap, and read by the
     * fragment callback when the label is built.
     */
    private String current_industry;//当前选中的行业 默认是第一个的一级
    private View view_load_failure;//加载失败容器
    private RelativeLayout view_loading;//加载中容器
    private Logger logger = LoggerFactory.getLogger(IndustryActivity.class);
    private Button btn_reload;//重新加载
    /**
     * Index i here matches index i in fragmentList, because newFragment builds the fragments from
     * the same list in the same order; onItemClick relies on that.
     */
    private List<IndustryInfo> dataEntities = new ArrayList<>();//一级行业
    private List<IndustryFragment> fragmentList = new ArrayList<>();//二级行业

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_industry);
    }

    @Override
    protected void initView() {
        lv_industry = (ListView) findViewById(R.id.lv_industry);
        view_loading = (RelativeLayout) findViewById(R.id.view_loading);
        // The adapter reads dataEntities, which handlerIndustryData clears and refills without
        // replacing, so notifyDataSetChanged is enough to show new data.
        industryAdapter = new IndustryAdapter(this, dataEntities);
        lv_industry.setAdapter(industryAdapter);
        tv_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);

        view_load_failure = findViewById(R.id.view_load_failure);
        view_load_failure.setVisibility(View.GONE);
        btn_reload = (Button) findViewById(R.id.btn_reload);
    }

    @Override
    protected void initListener() {
        lv_industry.setOnItemClickListener(this);
        tv_titleLeft.setOnClickListener(this);
        btn_reload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!StringUtils.isEmpty(getIntent().getStringExtra("activity_result_data"))) {
            tv_titleLeft.setText(getIntent().getStringExtra("activity_result_data"));
        }
        isIndustryCache();
    }

    private void isIndustryCache(){
        String data=XiaoYouLuUtil.getGCache("cache_industry_data");
        // Any cached string skips the network entirely, and this screen only replaces the cache
        // after handling data; the loading view is hidden before parsing.
        if (data!=null){
            view_loading.setVisibility(View.GONE);
            IndustryDTO industryDTO=GsonUtils.fromJson(data,IndustryDTO.class);
            handlerIndustryData(industryDTO);
        }else{
            getIndustryHttpData();
        }

    }

    /**
     * 获取行业标签
     */
    private void getIndustryHttpData() {
        UserModule.getIndustrys(new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                IndustryDTO dto = response.convert(IndustryDTO.class);
                handlerIndustryData(dto);

            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                // The failure panel appears only when no industries are shown yet; a request runs
                // only when nothing is cached or after a reload.
                if (CollectionUtils.isEmpty(dataEntities)) {
                    view_load_failure.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 处理行业标签
     *
     * @param dto
     */
    private void handlerIndustryData(IndustryDTO dto) {
        if (dto != null) {
            // The DTO is serialised and stored on every call, including when it was just read from
            // the cache.
            XiaoYouLuUtil.putGCache("cache_industry_data",GsonUtils.toJson(dto));
            dataEntities.clear();
            dataEntities.addAll(dto.getData());
            newFragment(dto.getData());
            industryAdapter.notifyDataSetChanged();
            if (!dataEntities.isEmpty()) {
                // The first entry's first-level name becomes the label prefix: picking
                // second-level "B" under first-level "A" returns "A-B".
                current_industry = dataEntities.get(0).getOne();
            }
            view_loading.setVisibility(View.GONE);
        }
    }

    /**
     * 创建Fragment
     *
     * @param dataEntityList
     */
    private void newFragment(List<IndustryInfo> dataEntityList) {
        if (dataEntityList != null) {
            fragmentList.clear();
            for (int i = 0; i < dataEntityList.size(); i++) {
                // The callback reads current_industry when the pick happens, not when it is built;
                // because a row tap updates it together with the shown fragment, the prefix
                // matches the visible list.
                fragmentList.add(IndustryFragment.newInstance(dataEntityList.get(i).getTwo(), new IndustryFragment.GetIndustry() {
                    @Override
                    public void getIndustry(String industry, String id) {
                        XiaoYouLuUtil.transmissionIntentNameAndId(IndustryActivity.this, current_industry + "-" + industry, id);
                    }
                }));
            }
            // With data, the first entry is marked and its fragment shown; an empty list adds no
            // fragment and marks nothing.
            if (fragmentList.size() > 0 && dataEntities.size() > 0) {
                dataEntities.get(0).setIsSelected(true);
                addFragment(R.id.fl_office, fragmentList.get(0));//创建fragment
                industryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IndustryInfo industry = (IndustryInfo) parent.getAdapter().getItem(position);

        // All flags are cleared before the tapped one is set, so exactly one row is marked after
        // each tap.
        initListViewBgColor();
        industry.setIsSelected(true);
        industryAdapter.notifyDataSetChanged();
        addFragment(R.id.fl_office, fragmentList.get(position));
        current_industry = dataEntities.get(position).getOne();
    }

    private void initListViewBgColor() {
        for (int i = 0; i < dataEntities.size(); i++) {
            dataEntities.get(i).setIsSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.btn_reload:
                view_load_failure.setVisibility(View.GONE);
                // Reload always goes to the network, not the cache.
                getIndustryHttpData();
                break;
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
