/*
 * Lets the user pick a class from a server list or type a class name, and hands the chosen name
 * back through XiaoYouLuUtil.transmissionIntentData. getClassList sends the section id, the
 * department id and a four-character year from the intent to UserModule.getClass. On success,
 * addListData fills the adapter and hides the loading view. On failure, the reload panel appears,
 * and its button hides the panel and requests again. The confirm button is enabled only while the
 * trimmed input is non-empty, and onClick still refuses names shorter than two characters.
 */
package io.galvafen.xiaoyoulu.ui.activity.register;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.DepartmentsAndClassInfo;
import io.galvafen.xiaoyoulu.entity.DepartmentsInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.ClassNameAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

/**
 * 班级activity
 */
public class ClassActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    private ListView lv_class;//班级列表
    private Button btn_titleleft;//标题
    private Button btn_determine;//确定
    private EditText ed_set_class;//输入框
    private ClassNameAdapter classNameAdapter;
    private RelativeLayout view_loading;//加载容器
    private View view_load_failure;//加载失败容器
    private Button btn_reload;//重新加载
    private TextView tv_class_list;//班级列表提示语
    private TextView tv_input;//输入框前置文本

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_class);
    }

    @Override
    protected void initView() {
        classNameAdapter = new ClassNameAdapter(this);
        lv_class = (ListView) findViewById(R.id.lv_class);
        ed_set_class = (EditText) findViewById(R.id.ed_set_class);
        btn_titleleft = (Button) findViewById(R.id.tv_titleLeft);
        btn_determine = (Button) findViewById(R.id.btn_determine);
        view_loading = (RelativeLayout) findViewById(R.id.view_loading);
        // Starts disabled because the input starts empty; onTextChanged is what enables it later.
        btn_determine.setEnabled(false);

        view_load_failure = findViewById(R.id.view_load_failure);
        // Hidden at start; only a failed request shows it, and the reload button hides it again.
        view_load_failure.setVisibility(View.GONE);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        tv_class_list= (TextView) findViewById(R.id.tv_class_list);
        tv_input= (TextView) findViewById(R.id.tv_input);
    }

    @Override
    protected void initListener() {
        btn_titleleft.setOnClickListener(this);
        btn_determine.setOnClickListener(this);
        lv_class.setOnItemClickListener(this);
        ed_set_class.addTextChangedListener(this);
        btn_reload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only the title text changes in this mode; loading and picking work the same either way.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("activity_result_data"))) {//添加教育经历
            btn_titleleft.setText("增加教育经历");
        }
        lv_class.setAdapter(classNameAdapter);
        getClassList();

    }

    /**
     * 获取学制
     *
     * @return
     */
    private String getSchoolYear(){
        // The picked year reads "2010年"; the class request takes the year alone, as the saved year does.
        String year=getIntent().getStringExtra("activity_intent_school_year");
        // substring(0, 4) keeps the leading four characters. The year extra must be present and at
        // least four characters long, or this throws before any request is sent.
        return year.substring(0, 4);
    }

    private void getClassList() {
        // getSchoolYear runs as an argument here, so the year is cut down again on every load and
        // reload.
        UserModule.getClass(getIntent().getStringExtra("activity_intent_section_id"),
                getIntent().getStringExtra("activity_intent_departments_id"),
                getSchoolYear(),
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        DepartmentsInfo departmentsInfo = response.convert(DepartmentsInfo.class);
                        addListData(departmentsInfo.getData());
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        view_load_failure.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        // Adds nothing beyond the base listener's own onFinish.
                        super.onFinish();
                    }
                });
    }

    /**
     * 处理数据放入listview
     */
    private void addListData(List<DepartmentsInfo.DataEntity> dataEntityList) {
        // Each entry keeps its server name and id, in server order.
        for (DepartmentsInfo.DataEntity dataEntity : dataEntityList) {
            classNameAdapter.add(new DepartmentsAndClassInfo(dataEntity.getName(), dataEntity.getId()));
        }
        classNameAdapter.notifyDataSetChanged();
        // A count of zero after adding means the server listed no classes, so the list caption is
        // hidden and the prompt "请填写：" asks the user to type a name instead.
        if (classNameAdapter.getCount() == 0) {
            tv_class_list.setVisibility(View.GONE);
            tv_input.setText("请填写：");
        }
        // The loading view is hidden only here, on success; a failure leaves it under the reload
        // panel.
        view_loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.btn_determine://自定添加班级
                // Length is measured after trim, so " A " counts as one character and is refused
                // with a toast, while "一班" passes.
                if (ed_set_class.getText().toString().trim().length() < 2) {
                    UIHelper.toastMessage(this, "班级名不可以少于两位");
                    return;
                }
                XiaoYouLuUtil.transmissionIntentData(this, ed_set_class.getText().toString().trim());
                break;
            case R.id.btn_reload:
                // The panel is hidden before retrying, so it reappears only if the new request
                // also fails.
                view_load_failure.setVisibility(View.GONE);
                getClassList();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row's name is returned, unlike the department screen, which returns both name
        // and id.
        DepartmentsAndClassInfo d = (DepartmentsAndClassInfo) parent.getAdapter().getItem((int) id);
        XiaoYouLuUtil.transmissionIntentData(this, d.getName());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field, not s; whitespace-only input counts as empty, so "  " keeps the button
        // disabled and unselected, and setSelected switches the button's styled state.
        if (TextUtils.isEmpty(ed_set_class.getText().toString().trim())) {
            btn_determine.setSelected(false);
            btn_determine.setEnabled(false);
        } else {//输入框有值的时候选中样式
            btn_determine.setSelected(true);
            btn_determine.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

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
