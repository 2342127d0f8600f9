/*
 * Loads the departments for the section id in the intent through UserModule.getDepartment and
 * lists them. A tap returns the department's name and id via
 * XiaoYouLuUtil.transmissionIntentNameAndId. On success, addListData wraps each entry, refreshes
 * the adapter and hides the loading view. On failure, the reload panel appears, and its button
 * hides the panel and repeats the request. When "activity_result_data" is non-empty, its text
 * becomes the title.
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
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.DepartmentsAndClassInfo;
import io.galvafen.xiaoyoulu.entity.DepartmentsInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.DepartmentsNameAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

/**
 * 院系activity
 */
public class DepartmentsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv_departments;//院系列表
    private TextView btn_titleLeft;//标题
    private DepartmentsNameAdapter departmentsNameAdapter;
    private RelativeLayout view_loading;//加载数据容器
    private View view_load_failure;//加载数据失败容器
    private Button btn_reload;//重新加载

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_departments);
    }

    @Override
    protected void initView() {
        btn_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);
        lv_departments = (ListView) findViewById(R.id.lv_departments);
        departmentsNameAdapter = new DepartmentsNameAdapter(this);
        view_loading = (RelativeLayout) findViewById(R.id.view_loading);

        view_load_failure = findViewById(R.id.view_load_failure);
        // Hidden at start; only onFailure shows it, and the reload button hides it again.
        view_load_failure.setVisibility(View.GONE);
        btn_reload = (Button) findViewById(R.id.btn_reload);


    }

    @Override
    protected void initListener() {
        btn_titleLeft.setOnClickListener(this);
        lv_departments.setOnItemClickListener(this);
        btn_reload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!StringUtils.isEmpty(getIntent().getStringExtra("activity_result_data"))) {//增加教育经历
            // The extra's own text is used as the title, whereas the class screen sets fixed text
            // in the same case.
            btn_titleLeft.setText(getIntent().getStringExtra("activity_result_data"));
        }
        lv_departments.setAdapter(departmentsNameAdapter);
        getDepartmentList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.btn_reload:
                view_load_failure.setVisibility(View.GONE);
                getDepartmentList();
                break;
        }

    }

    private void getDepartmentList() {
        // Only the section id is sent, and the reply is parsed as DepartmentsInfo, the same type
        // the class screen parses.
        UserModule.getDepartment(getIntent().getStringExtra("activity_intent_section_id"), new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                DepartmentsInfo departmentsInfo = response.convert(DepartmentsInfo.class);
                addListData(departmentsInfo.getData());
            }

            @Override
            public void onFailure(HttpError error) {
                // The loading view is not hidden on failure; the reload panel is shown on top of
                // the screen instead.
                view_load_failure.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 处理数据放入listview
     */
    private void addListData(List<DepartmentsInfo.DataEntity> dataEntityList) {
        for (DepartmentsInfo.DataEntity dataEntity : dataEntityList) {
            // Each entry is wrapped with its name and id, in server order, so the adapter's items
            // keep both values for onItemClick.
            departmentsNameAdapter.add(new DepartmentsAndClassInfo(dataEntity.getName(), dataEntity.getId()));
        }
        departmentsNameAdapter.notifyDataSetChanged();
        // The loading view disappears only after a successful load has filled the list.
        view_loading.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the name and the id go back to the caller, unlike the class screen, which returns
        // the name alone.
        DepartmentsAndClassInfo d = departmentsNameAdapter.getItem((int) id);
        XiaoYouLuUtil.transmissionIntentNameAndId(this, d.getName(), d.getId());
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
