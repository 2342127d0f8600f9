/*
 * Lets the user combine up to six alumni filters: department, entry year, class, city, industry
 * and company. Department, city and industry are chosen in separate activities launched for a
 * result under the request codes below, the year is picked in a YearDialog, and class and company
 * are typed. A city can also arrive as a SetCityEvent. Confirming packs the fields into the
 * six-slot filterListInfo array in a fixed order and hands it to
 * XiaoYouLuUtil.transmissionIntentData. clearFilter empties every field and slot and disables the
 * button.
 */
package io.galvafen.xiaoyoulu.ui.activity.schoolfellow;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.activity.register.DepartmentsActivity;
import io.galvafen.xiaoyoulu.ui.activity.register.IndustryActivity;
import io.galvafen.xiaoyoulu.ui.activity.register.LiveCityHomeActitvity;
import io.galvafen.xiaoyoulu.ui.dialog.YearDialog;
import io.galvafen.xiaoyoulu.ui.event.SetCityEvent;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.Calendar;

/**
 * 高级筛选页面
 *
 */
public class AdvanceFilterActivity extends BaseFragmentActivity implements
        View.OnClickListener, TextWatcher, YearDialog.ChooseYearListener {
    /* 入学年份 */
    private LinearLayout ll_start_year;
    /* 所在城市 */
    private LinearLayout ll_live_city;
    /* 院系专业 */
    private LinearLayout ll_departments;
    /* 行业 */
    private LinearLayout ll_industry;
    /* 清除全部 */
    private LinearLayout ll_clear_all;
    /* 入学时期 */
    private TextView tv_school_year;
    /* 院系专业 */
    private TextView tv_department;
    /* 职业 */
    private TextView tv_industry;
    /* 所在城市 */
    private TextView tv_city;
    /* 班级 */
    private EditText et_class;
    /* 公司 */
    private EditText et_company;
    /* Button */
    private Button btn_confirm;
    /**
     * Id of the chosen industry, sent in slot 4 instead of the shown industry name; it is null
     * until an industry is picked or clearFilter runs.
     */
    private String industryId;
    /**
     * School of the logged-in user's first school experience, passed to the department chooser.
     */
    private String schoolId;
    private Logger logger = LoggerFactory.getLogger(AdvanceFilterActivity.class);
    private YearDialog yearDialog;
    private Calendar calendar;
    /**
     * Filter values by slot: 0 department, 1 entry year, 2 class, 3 city, 4 industry id, 5
     * company. initData replaces the six nulls here with empty strings.
     */
    private String[] filterListInfo = new String[6];
    /**
     * Request codes passed to each chooser and matched in onActivityResult to decide which field
     * receives the returned name.
     */
    private final static int LIVECITY_ACTIVITY = 0;
    private final static int DEPARTMENTS_ACTIVITY = 1;
    private final static int INDUSTRY_ACTIVITY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置布局
     */
    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_schoolfellow_advance_filter);
    }

    @Override
    protected void initView() {
        ll_live_city = (LinearLayout) findViewById(R.id.ll_live_city);
        ll_start_year = (LinearLayout) findViewById(R.id.ll_school_year);
        ll_departments = (LinearLayout) findViewById(R.id.ll_departments);
        ll_industry = (LinearLayout) findViewById(R.id.ll_industry);
        ll_clear_all = (LinearLayout) findViewById(R.id.ll_clear_all);
        tv_school_year = (TextView) findViewById(R.id.tv_school_year);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_class = (EditText) findViewById(R.id.et_class);
        et_company = (EditText) findViewById(R.id.et_company);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // isBtnState always sets selected and enabled together, so the button starts both
        // unselected and disabled.
        btn_confirm.setSelected(false);
        btn_confirm.setEnabled(false);
    }

    /*
        初始化监听器
         */
    @Override
    protected void initListener() {
        et_class.addTextChangedListener(this);
        et_company.addTextChangedListener(this);
        ll_live_city.setOnClickListener(this);
        ll_start_year.setOnClickListener(this);
        ll_departments.setOnClickListener(this);
        ll_industry.setOnClickListener(this);
        ll_clear_all.setOnClickListener(this);
        tv_school_year.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        et_company.setOnClickListener(this);
        et_class.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads element 0 of the school experience list, so the logged-in user needs at least one
        // entry.
        schoolId = AppContext.getInstance().getLoginUser().getData().getUser()
                .getSchoolExperience().get(0).getSchoolId();
        // Gives every slot an empty string, so a slot that setFilterListInfo skips holds "" rather
        // than null.
        filterListInfo = new String[]{"", "", "", "", "", ""};

    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        // Every click hides both cursors; only a click on an edit text itself shows its cursor
        // again.
        et_company.setCursorVisible(false);
        et_class.setCursorVisible(false);
        switch (v.getId()) {
            case R.id.ll_live_city:
                // When hideSoftKeyBoard returns true, the chooser is started through
                // XiaoYouLuUtil.startIntent; otherwise it is started directly. Both branches pass
                // the same intent and request code.
                if (XiaoYouLuUtil.hideSoftKeyBoard(getWindow()))
                    XiaoYouLuUtil.startIntent(this, new Intent(this,
                            LiveCityHomeActitvity.class).putExtra("activity_result_data", "高级筛选"), LIVECITY_ACTIVITY);
                else
                    startActivityForResult(new Intent(this,
                            LiveCityHomeActitvity.class).putExtra("activity_result_data", "高级筛选"), LIVECITY_ACTIVITY);
                break;
            case R.id.ll_clear_all:
                clearFilter();
                break;
            case R.id.ll_departments:
                // Same pattern as the city case, with schoolId added under
                // activity_intent_section_id.
                if (XiaoYouLuUtil.hideSoftKeyBoard(getWindow()))
                    XiaoYouLuUtil.startIntent(this, new Intent(this,
                            DepartmentsActivity.class).putExtra(
                            "activity_intent_section_id", schoolId).putExtra("activity_result_data", "高级筛选"), DEPARTMENTS_ACTIVITY);
                else
                    startActivityForResult(new Intent(this,
                            DepartmentsActivity.class).putExtra(
                            "activity_intent_section_id", schoolId).putExtra("activity_result_data", "高级筛选"), DEPARTMENTS_ACTIVITY);
                break;
            case R.id.tv_school_year:
                showYearPickerDialog();
                break;
            case R.id.et_class:
                et_class.setCursorVisible(true);
                break;
            case R.id.ll_industry:
                if (XiaoYouLuUtil.hideSoftKeyBoard(getWindow()))
                    XiaoYouLuUtil.startIntent(this, new Intent(this,
                            IndustryActivity.class).putExtra("activity_result_data", "高级筛选"), INDUSTRY_ACTIVITY);
                else
                    startActivityForResult(new Intent(this,
                            IndustryActivity.class).putExtra(
                            "activity_result_data", "高级筛选"), INDUSTRY_ACTIVITY);
                break;
            case R.id.et_company:
                et_company.setCursorVisible(true);
                break;
            case R.id.btn_confirm:
                // The choosers set the button state from their own input only, so every field is
                // checked again here before sending.
                if (checkIsNull()) {
                    UIHelper.toastMessage(this, "还没有填写任何筛选条件");
                } else {
                    setFilterListInfo();
                    XiaoYouLuUtil.transmissionIntentData(this, filterListInfo);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 设置筛选的String[]值
     *
     */
    private void setFilterListInfo() {
        // Each slot is overwritten from its field on every confirm, in the slot order listed at
        // filterListInfo.
        for (int i = 0; i < filterListInfo.length; i++) {

            switch (i) {
                case 0:
                    filterListInfo[i] = tv_department.getText().toString();
                    break;
                case 1:
                    String year = tv_school_year.getText().toString();
                    // Keeps only the first four characters of the year text; when the year is
                    // empty, the slot keeps whatever it held before.
                    if (!StringUtils.isEmpty(year))
                        filterListInfo[i] = tv_school_year.getText().toString()
                                .substring(0, 4);
                    break;
                case 2:
                    filterListInfo[i] = et_class.getText().toString();
                    break;
                case 3:
                    filterListInfo[i] = tv_city.getText().toString();
                    break;
                case 4:
                    // Sends the id rather than tv_industry's text, while checkIsNull tests the
                    // text.
                    filterListInfo[i] = industryId;
                    break;
                case 5:
                    filterListInfo[i] = et_company.getText().toString();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The button state is set from the returned name alone, before the request code picks
            // which field to update.
            isBtnState(data.getStringExtra("activity_intent_section_name"));
            switch (requestCode) {
                case LIVECITY_ACTIVITY:
                    tv_city.setText(data
                            .getStringExtra("activity_intent_section_name"));
                    break;
                case DEPARTMENTS_ACTIVITY:
                    tv_department.setText(data
                            .getStringExtra("activity_intent_section_name"));
                    break;
                case INDUSTRY_ACTIVITY:
                    tv_industry.setText(data
                            .getStringExtra("activity_intent_section_name"));
                    // Only the industry chooser's result also yields an id that is kept.
                    industryId = data
                            .getStringExtra("activity_intent_section_id");
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 清除筛选条件
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void clearFilter() {
        // Clearing the edit texts fires afterTextChanged, and the final isBtnState("") leaves the
        // button disabled whatever those calls decided.
        filterListInfo = new String[]{"", "", "", "", "", ""};
        industryId = "";
        tv_department.setText("");
        tv_school_year.setText("");
        et_class.getText().clear();
        tv_city.setText("");
        tv_industry.setText("");
        et_company.getText().clear();
        AndroidUtils.hideSoftKeyBoard(getWindow());
        isBtnState("");
    }

    /**
     * 检查筛选条件是否为空
     *
     * @return
     */
    private Boolean checkIsNull() {
        // True only when all six shown texts are empty; for industry the displayed name is tested,
        // not industryId.
        return StringUtils.isEmpty(tv_department.getText().toString())
                && StringUtils.isEmpty(tv_school_year.getText().toString())
                && StringUtils.isEmpty(et_class.getText().toString())
                && StringUtils.isEmpty(tv_city.getText().toString())
                && StringUtils.isEmpty(tv_industry.getText().toString())
                && StringUtils.isEmpty(et_company.getText().toString()) ? true
                : false;
    }

    /**
     * 显示年份选择对话框
     */
    private void showYearPickerDialog() {
        // The dialog and calendar are created on first use and reused afterwards, so the current
        // year passed in is read only once.
        if (yearDialog == null) {
            calendar = Calendar.getInstance();
            yearDialog = new YearDialog(this, 1978, calendar.get(Calendar.YEAR), 2000);
            yearDialog.setChooseYearListener(this);
        }
        yearDialog.show();
    }

    @Subscribe
    public void onSetCityEvent(SetCityEvent city) {
        // The city from the event sets the button state on its own and then fills the city field,
        // the same as a result from the city chooser.
        Log.e("onSetCityEvent", city.getCity());
        isBtnState(city.getCity());
        tv_city.setText(city.getCity());
    }

    /**
     * 根据edittext是否为空设置button状态
     *
     * @param msg
     */
    private void isBtnState(String msg) {
        // Trims first, so text made only of spaces counts as empty.
        if (!StringUtils.isEmpty(msg.trim())) {
            btn_confirm.setSelected(true);
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setSelected(false);
            btn_confirm.setEnabled(false);
        }
    }

    /**
     * 文本改变之前的监听事件
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 文本改变的监听事件
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 文本改变之后
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Runs for both et_class and et_company. The button follows all six fields, so erasing one
        // keeps it enabled while another filter is set.
        isBtnState(tv_department.getText() + "" + tv_school_year.getText() + et_class.getText()
                + tv_city.getText() + tv_industry.getText() + et_company.getText());
    }

    /**
     * 年份监听接口回调
     *
     * @param year
     */
    @Override
    public void chooseYearData(String year) {
        // A picked year enables the button by itself, like the chooser results do.
        tv_school_year.setText(year);
        isBtnState(year);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call so the Umeng analytics agent records this page's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
