/*
 * Lets the user add one education record through a chained form: a grade from a dialog, then a
 * school and a department from search activities, an entry year from a year dialog, and a class
 * from a class activity. Each picker refuses to open until the field before it is filled. Changing
 * an earlier choice clears the text of the fields after it. btnstatus enables the add button only
 * when all five fields hold non-blank text. The two child results store their ids in schoolId and
 * departmentsId, which are passed on to the next search and sent on submit. When the server
 * accepts the record, it is appended to the cached login user's school experience, the activity
 * returns an OK result, and a SetSchoolCount event is posted on the bus.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.core.event.extend.OnSingleClickListener;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.RegisterInfo;
import io.galvafen.xiaoyoulu.entity.SchoolExperienceInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.register.ClassActivity;
import io.galvafen.xiaoyoulu.ui.activity.register.DepartmentsActivity;
import io.galvafen.xiaoyoulu.ui.activity.register.SeachIndexSchoolActivity;
import io.galvafen.xiaoyoulu.ui.dialog.EducationDialog;
import io.galvafen.xiaoyoulu.ui.dialog.YearDialog;
import io.galvafen.xiaoyoulu.ui.event.SetSchoolCount;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 添加教育经历
 */
public class AddEducationActivity extends BaseFragmentActivity implements YearDialog.ChooseYearListener {

    public static final String DATEPICKER_TAG = "datepicker";

    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them to route each
     * returned result to the field it fills.
     */
    private static final int SEACH_SCHOOL_ACTIVITY = 0;
    private static final int DEPARTMENTS_ACTIVITY = 1;
    private static final int CLASS_ACTIVITY = 2;
    private EducationDialog educationDialog;
    private LinearLayout ll_education_background;
    private LinearLayout ll_undergraduate_school;
    private LinearLayout ll_departments;
    private LinearLayout ll_school_year;
    private LinearLayout ll_class;
    private ImageButton ib_undergraduate_school;
    private ImageButton ib_departments;
    private ImageButton ib_school_year;
    private ImageButton ib_class;
    private TextView tv_education_background;
    private TextView tv_undergraduate_school;
    private TextView tv_departments;
    private TextView tv_school_year;
    private TextView tv_class;
    private TextView tv_about;
    private Button btn_register;
    /**
     * A value of -1 means no grade is chosen yet. The dialog listener compares each pick against
     * this value, so picking the same grade again changes nothing.
     */
    private int current_Education = -1;
    private String aboutText = "提示:  教育经历一经填写，不能修改。为了找到自己的校友，也让校友找到你，请准确填写。";
    /**
     * Grade options handed to EducationDialog. They are filled in initData, before the dialog can
     * first be created on a click.
     */
    private ArrayList<String> arrayList = new ArrayList<String>();
    /**
     * Set from the school search result. It is sent to the department and class searches and
     * submitted as the user's school.
     */
    private String schoolId;
    private String departmentsId;
    private YearDialog yearDialog;
    private Calendar calendar;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_add_education);
    }

    @Override
    protected void initView() {
        ll_education_background = (LinearLayout) findViewById(R.id.ll_education_background);
        ll_undergraduate_school = (LinearLayout) findViewById(R.id.ll_undergraduate_school);
        ll_departments = (LinearLayout) findViewById(R.id.ll_departments);
        ll_school_year = (LinearLayout) findViewById(R.id.ll_school_year);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        tv_education_background = (TextView) findViewById(R.id.tv_education_background);
        tv_undergraduate_school = (TextView) findViewById(R.id.tv_undergraduate_school);
        tv_departments = (TextView) findViewById(R.id.tv_departments);
        tv_school_year = (TextView) findViewById(R.id.tv_school_year);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_about = (TextView) findViewById(R.id.tv_about);
        ib_undergraduate_school = (ImageButton) findViewById(R.id.ib_undergraduate_school);
        ib_departments = (ImageButton) findViewById(R.id.ib_departments);
        ib_school_year = (ImageButton) findViewById(R.id.ib_school_year);
        ib_class = (ImageButton) findViewById(R.id.ib_class);
        btn_register = (Button) findViewById(R.id.btn_register);
        // Starts disabled. Only btnstatus enables it, once every field is filled.
        btn_register.setEnabled(false);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_titleLeft).setOnClickListener(onClick);
        ll_education_background.setOnClickListener(onClick);
        ll_undergraduate_school.setOnClickListener(onClick);
        ll_departments.setOnClickListener(onClick);
        ll_school_year.setOnClickListener(onClick);
        ll_class.setOnClickListener(onClick);
        ib_undergraduate_school.setOnClickListener(onClick);
        ib_departments.setOnClickListener(onClick);
        ib_school_year.setOnClickListener(onClick);
        ib_class.setOnClickListener(onClick);
        btn_register.setOnClickListener(onClick);
    }

    @Override
    protected void initData() {
        btn_register.setText("增加");
        tv_about.append(aboutText);
        arrayList.add("专科");
        arrayList.add("本科");
        arrayList.add("研究生");
    }

    private void showEducationDialog() {
        // The dialog is built only once, and later calls reuse it.
        if (educationDialog == null) {
            educationDialog = new EducationDialog(this, new EducationDialog.EducationDialogListener() {
                public void educationSelector(int education, String educationName) {
                    // A different grade invalidates the chosen school. initText(0) then clears the
                    // school, department and class text by falling through its cases. For example,
                    // switching from 本科 to 专科 after picking a school empties all three, and
                    // btnstatus then disables the button.
                    if (education != current_Education) {
                        if (!TextUtils.isEmpty(tv_undergraduate_school.getText().toString())) {
                            initText(0);
                        }
                        tv_education_background.setText(educationName);
                        current_Education = education;
                        btnstatus();
                    }

                }

            }, arrayList);
        }
        // The current choice is passed again on each show, so the reused dialog reflects the
        // latest selection.
        educationDialog.setCurrent_Education(current_Education);
        educationDialog.show();

    }

    private void showYearPickerDialog() {

        // Built once. The current year is read from Calendar when the dialog is first created.
        if (yearDialog == null) {
            calendar = Calendar.getInstance();
            yearDialog = new YearDialog(this, 1978, calendar.get(Calendar.YEAR), 2000);
            yearDialog.setChooseYearListener(this);
        }
        yearDialog.show();
    }

    private OnSingleClickListener onClick = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View view) {
            switch (view.getId()) {
                case R.id.tv_titleLeft:
                    finish();
                    break;
                case R.id.ll_education_background:
                    showEducationDialog();
                    break;

                // Each row and its arrow button trigger the same action.
                case R.id.ib_undergraduate_school:
                case R.id.ll_undergraduate_school:// 本科院校，学校
                    undergraduateSchool();
                    break;
                case R.id.ib_departments:
                case R.id.ll_departments:// 院系
                    departments();
                    break;
                case R.id.ib_school_year:
                case R.id.ll_school_year:
                    showYearPickerDialog();
                    break;
                case R.id.ib_class:
                case R.id.ll_class:
                    classSearch();
                    break;
                case R.id.btn_register:
                    completeAdd();

                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled or not OK are ignored, and the button state is left
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEACH_SCHOOL_ACTIVITY:
                    // 学校不同代表城院系数据不匹配
                    if (!TextUtils.isEmpty(tv_departments.getText().toString())) {
                        // The department and class are cleared only when a department is shown, a
                        // school was picked before, and the new school id differs. For example,
                        // changing school A to school B clears both, while picking A again keeps
                        // them. The first pick never clears anything.
                        if (!StringUtils.isEmpty(schoolId)) {
                            if (!schoolId.equals(data.getStringExtra("activity_intent_section_id"))) {
                                // 初始化状态
                                initText(1);
                            }
                        }
                    }
                    tv_undergraduate_school.setText(data.getStringExtra("activity_intent_section_name"));
                    schoolId = data.getStringExtra("activity_intent_section_id");

                    break;

                case DEPARTMENTS_ACTIVITY:
                    // The same rule applies one level down: a different department clears only the
                    // class.
                    if (!TextUtils.isEmpty(tv_class.getText().toString())) {
                        if (!StringUtils.isEmpty(departmentsId)) {
                            if (!departmentsId.equals(data.getStringExtra("activity_intent_section_id"))) {
                                // 初始化状态
                                initText(2);
                            }
                        }
                    }
                    tv_departments.setText(data.getStringExtra("activity_intent_section_name"));
                    departmentsId = data.getStringExtra("activity_intent_section_id");
                    break;

                case CLASS_ACTIVITY:
                    // The class activity returns its text under "activity_result_data", not under
                    // the name key that the other two searches use.
                    tv_class.setText(data.getStringExtra("activity_result_data"));
                    break;

            }
            // Re-evaluated after any OK result, since any field may have changed or been cleared.
            btnstatus();

        }
    }

    /**
     * 按钮是否可点击
     */
    private void btnstatus() {
        // The button's selected and enabled states are toggled together. It is on only when all
        // five fields are non-blank.
        if (textIsEmpty(tv_education_background) || textIsEmpty(tv_undergraduate_school)
                || textIsEmpty(tv_departments) || textIsEmpty(tv_school_year)
                || textIsEmpty(tv_class)) {
            btn_register.setSelected(false);
            btn_register.setEnabled(false);
        } else {
            btn_register.setSelected(true);
            btn_register.setEnabled(true);
        }
    }

    /**
     * 判断TextView是否为空
     */
    private boolean textIsEmpty(TextView textView) {
        // Trims first, so text made only of whitespace counts as empty.
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * 搜索学校
     */
    private void undergraduateSchool() {
        if (TextUtils.isEmpty(tv_education_background.getText().toString())) {
            UIHelper.toastMessageMiddle(getAppContext(), "请先选择学历");
        } else {
            // Sends the chosen grade text and the label "增加教育经历" to the school search.
            startActivityForResult(new Intent(AddEducationActivity.this,
                    SeachIndexSchoolActivity.class).putExtra("intent_undergraduateSchool_data",
                    tv_education_background.getText().toString()).putExtra("activity_result_data",
                    "增加教育经历"), SEACH_SCHOOL_ACTIVITY);
        }
    }

    /**
     * 搜索院系
     */
    private void departments() {
        if (TextUtils.isEmpty(tv_undergraduate_school.getText().toString())) {
            UIHelper.toastMessageMiddle(getAppContext(), "请先选择学校");
        } else {
            // The department search is scoped by the schoolId returned from the school search.
            startActivityForResult(new Intent(AddEducationActivity.this, DepartmentsActivity.class)
                    .putExtra("activity_intent_section_id", schoolId).putExtra(
                            "activity_result_data", "增加教育经历"), DEPARTMENTS_ACTIVITY);
        }
    }

    /**
     * 搜索班级
     */
    private void classSearch() {
        if (TextUtils.isEmpty(tv_departments.getText().toString())) {
            UIHelper.toastMessageMiddle(getAppContext(), "请先选择院系");

        } else if (StringUtils.isEmpty(tv_school_year.getText().toString())) {
            UIHelper.toastMessageMiddle(getAppContext(), "请先选择入学年份");
        } else {
            Intent intent = new Intent(AddEducationActivity.this, ClassActivity.class);
            intent.putExtra("activity_intent_section_id", schoolId);
            // Passes the year view's CharSequence itself, not a String.
            intent.putExtra("activity_intent_school_year", tv_school_year.getText());
            intent.putExtra("activity_intent_departments_id", departmentsId);
            intent.putExtra("activity_result_data", "增加教育经历");
            startActivityForResult(intent, CLASS_ACTIVITY);
        }
    }

    /**
     * 完成添加教育经历
     */
    private void completeAdd() {
        // The loading view shown here is hidden in onFinish.
        UIHelper.showLoadingView(this, "正在添加...");
        final RegisterInfo data = new RegisterInfo();
        data.setUserGrade(tv_education_background.getText().toString());
        data.setUserSchool(schoolId);
        data.setUserCollege(departmentsId);
        // Keeps only the first four characters of the year text. For example, text "2015xx" is
        // sent as "2015". Text shorter than four characters would throw here.
        data.setInSchoolYear(tv_school_year.getText().toString().substring(0, 4));
        data.setUserClass(tv_class.getText().toString().trim());
        UserModule.postAddEducation(data, new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {
                // Rebuilds the new record from the current form fields, because the request data
                // holds only ids and not the display names.
                SchoolExperienceInfo school = new SchoolExperienceInfo();
                school.setClassName(tv_class.getText().toString().trim());
                school.setSchool(tv_undergraduate_school.getText().toString());
                school.setSchoolId(schoolId);
                school.setDepartment(tv_departments.getText().toString());
                school.setDepartmentId(departmentsId);
                school.setStartYear(tv_school_year.getText().toString().substring(0, 4));
                school.setGrade(tv_education_background.getText().toString());

                // Appends to the cached login user's school experience, then passes that same user
                // object back to setUser.
                AppContext.getInstance().getLoginUser().getData().getUser().getSchoolExperience().add(school);
                AppContext.getInstance().setUser(AppContext.getInstance().getLoginUser());
                UIHelper.toastMessage(getAppContext(), "添加成功");
                XiaoYouLuUtil.transmissionIntentOk(AddEducationActivity.this);
                // Posts SetSchoolCount(0) on the app's event bus after the success result has been
                // set.
                BusProvider.getInstance().post(new SetSchoolCount(0));
            }

            @Override
            public void onFinish() {
                UIHelper.hideLoadingView();
                super.onFinish();
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                UIHelper.toastMessage(getAppContext(), "教育经历添加失败，请重新点击确定");
                // The error is also passed to isMoreLogin along with this activity.
                XiaoYouLuUtil.isMoreLogin(AddEducationActivity.this, error);
            }
        });

    }

    /**
     * 初始化文本控件
     */
    private void initText(int type) {
        // The cases fall through on purpose, because each field depends on the one before it. Type
        // 0 clears the school, department and class. Type 1 clears the department and class. Type
        // 2 clears only the class. The stored ids are left as they are.
        switch (type) {
            case 0:
                // 学校
                tv_undergraduate_school.setText("");
            case 1:
                // 院系
                tv_departments.setText("");
            case 2:
                //班级
                tv_class.setText("");

                break;

            default:
                break;
        }
    }

    @Override
    public void chooseYearData(String year) {
        // Setting the year does not clear a class that was already chosen. The button state is
        // re-checked.
        tv_school_year.setText(year);
        btnstatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng analytics records this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
