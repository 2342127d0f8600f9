/*
 * Collects the education part of a registration: education level, school, department, enrollment
 * year, class and work status. Each field is filled either from a dialog or from a child activity
 * started for a result, and onActivityResult writes the returned names into the text views while
 * keeping the school and department ids. The fields form a chain, with school needing education,
 * department needing school, and class needing department and year. Changing an earlier choice
 * clears the later ones through initText, and btnstatus re-checks all six fields after every
 * change. On register, status 1 hands a RegisterInfo on to WorkingActivity, and any other status
 * fetches an upload token and registers from getImageTokenOnSuccess.
 */
package io.galvafen.xiaoyoulu.ui.activity.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.Config;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.FileUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.ImgUpLoadTokenDTO;
import io.galvafen.xiaoyoulu.entity.RegisterInfo;
import io.galvafen.xiaoyoulu.ui.dialog.EducationDialog;
import io.galvafen.xiaoyoulu.ui.dialog.StatusDialog;
import io.galvafen.xiaoyoulu.ui.dialog.YearDialog;
import io.galvafen.xiaoyoulu.ui.listener.GetUpLoadImageTokenListener;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class UndergraduateSchoolActivity extends BaseFragmentActivity implements View.OnClickListener, GetUpLoadImageTokenListener, YearDialog.ChooseYearListener {

	private LinearLayout ll_education_background, ll_undergraduate_school, ll_departments, ll_school_year, ll_class, ll_me_status;
	private ImageButton ib_undergraduate_school, ib_departments, ib_school_year, ib_class;
	private TextView tv_education_background, tv_undergraduate_school, tv_departments, tv_school_year, tv_class, tv_about, tv_me_status;
	private TextView btn_titleLeft;
	private Button btn_register;

	/**
	 * These request codes also serve as clearing levels for initText, so their order matters:
	 * school, then department, then class.
	 */
	private static final int SEACH_SCHOOL_ACTIVITY = 0;
	private static final int DEPARTMENTS_ACTIVITY = 1;
	private static final int CLASS_ACTIVITY = 2;
	private Logger logger = LoggerFactory.getLogger(UndergraduateSchoolActivity.class);

	private String aboutText = "提示:  学历、学校、院系、入学年份及班级信息，填写后不能修改。为了找到自己的校友，也让校友找到你，请准确填写。";
	private EducationDialog educationDialog;
	/**
	 * Education options handed to EducationDialog.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * -1 means no education level has been chosen yet.
	 */
	private int current_Education = -1;

	private Calendar calendar;
	public static final String DATEPICKER_TAG = "datepicker";

	private YearDialog yearDialog;
	private StatusDialog statusDialog;

	/**
	 * Work status code, with -1 meaning none; dataSet maps 0, 1 and 2 to the state strings sent in
	 * the registration.
	 */
	private int current_status = -1;

	/**
	 * Id returned by the school search; it is passed to the department and class pickers and
	 * stored as the user's school.
	 */
	private String schoolId;

	private String departmentsId;

	@Override
	protected void beforeInitView() {
		setContentView(R.layout.activity_undergraduate_school);
	}

	@Override
	protected void initView() {
		ll_education_background = (LinearLayout) findViewById(R.id.ll_education_background);
		ll_undergraduate_school = (LinearLayout) findViewById(R.id.ll_undergraduate_school);
		ll_departments = (LinearLayout) findViewById(R.id.ll_departments);
		ll_school_year = (LinearLayout) findViewById(R.id.ll_school_year);
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		ll_me_status = (LinearLayout) findViewById(R.id.ll_me_status);

		tv_education_background = (TextView) findViewById(R.id.tv_education_background);
		tv_undergraduate_school = (TextView) findViewById(R.id.tv_undergraduate_school);
		tv_departments = (TextView) findViewById(R.id.tv_departments);
		tv_school_year = (TextView) findViewById(R.id.tv_school_year);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_me_status = (TextView) findViewById(R.id.tv_me_status);

		ib_undergraduate_school = (ImageButton) findViewById(R.id.ib_undergraduate_school);
		ib_departments = (ImageButton) findViewById(R.id.ib_departments);
		ib_school_year = (ImageButton) findViewById(R.id.ib_school_year);
		ib_class = (ImageButton) findViewById(R.id.ib_class);

		btn_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);
		btn_register = (Button) findViewById(R.id.btn_register);
		// Stays disabled until btnstatus finds every field filled.
		btn_register.setEnabled(false);
	}

	@Override
	protected void initListener() {
		ll_education_background.setOnClickListener(this);
		ll_undergraduate_school.setOnClickListener(this);
		ll_departments.setOnClickListener(this);
		ll_school_year.setOnClickListener(this);
		ll_class.setOnClickListener(this);
		ll_me_status.setOnClickListener(this);
		ib_undergraduate_school.setOnClickListener(this);
		ib_departments.setOnClickListener(this);
		ib_school_year.setOnClickListener(this);
		ib_class.setOnClickListener(this);
		btn_titleLeft.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		current_Education = -1;
		tv_about.append(aboutText);
		arrayList.add("专科");
		arrayList.add("本科");
		// Status starts at 1 with its label already set, so this field counts as filled and
		// register leads to the extra step by default.
		tv_me_status.setText("就业中");
		current_status = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titleLeft:
			finish();
			break;
		case R.id.ib_departments:
		case R.id.ll_departments:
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
		case R.id.ll_education_background:
			showEducationDialog();
			break;
		case R.id.ib_undergraduate_school:
		case R.id.ll_undergraduate_school:
			undergraduateSchool();
			break;
		case R.id.ll_me_status:
			setWorkStatus();
			break;
		case R.id.btn_register:

			// Status 1 continues to the work screen; any other status finishes registration here
			// by requesting an upload token, whose success callback submits the data.
			if (current_status == 1) {
				next();
			} else {
				UIHelper.showLoadingView(this, "正在注册...");
				XiaoYouLuUtil.getUpLoadImageToken(this);
			}
			break;
		default:
			break;
		}
	}

	private void setWorkStatus() {
		// The dialog is built once with the status at that moment, so setTextColor after show
		// marks whatever status is current now.
		if (statusDialog == null) {
			statusDialog = new StatusDialog(this, new StatusDialog.StatusDialogListener() {

				@Override
				public void setStatusa(int status, String statusName) {
					// Choosing the same status again changes nothing.
					if (status != current_status) {
						tv_me_status.setText(statusName);
						current_status = status;
						btnstatus();
					}
				}
			}, current_status);
		}
		statusDialog.show();
		statusDialog.setTextColor(current_status);
	}

	private void showEducationDialog() {
		if (educationDialog == null) {
			educationDialog = new EducationDialog(this, new EducationDialog.EducationDialogListener() {

				@Override
				public void educationSelector(int education, String educationName) {
					// A new education level clears school, department and class, because the
					// school search was filtered by the old level's text; nothing is cleared when
					// no school was chosen.
					if (education != current_Education) {
						if (!TextUtils.isEmpty(tv_undergraduate_school.getText().toString()))
							initText(SEACH_SCHOOL_ACTIVITY);
						tv_education_background.setText(educationName);
						current_Education = education;
						btnstatus();
					}
				}
			}, arrayList);
		}
		// Set before every show because the dialog instance is reused.
		EducationDialog.setCurrent_Education(current_Education);
		educationDialog.show();
	}

	private void showYearPickerDialog() {

		if (yearDialog == null) {
			// The Calendar and dialog are built only once, so the current year read here holds for
			// this activity's lifetime.
			calendar = Calendar.getInstance();
			yearDialog = new YearDialog(this, 1978, calendar.get(Calendar.YEAR), 2000);
			yearDialog.setChooseYearListener(this);
		}
		yearDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave every field as it was and skip btnstatus.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEACH_SCHOOL_ACTIVITY:
				// Department and class are cleared only if a department exists, a previous school
				// id exists and the new id differs; for example, going from school A to school B
				// clears them, while picking A again keeps them.
				if (!TextUtils.isEmpty(tv_departments.getText().toString()))
					if (!StringUtils.isEmpty(schoolId) && !schoolId.equals(data.getStringExtra("activity_intent_section_id"))) {
						initText(DEPARTMENTS_ACTIVITY);
					}
				tv_undergraduate_school.setText(data.getStringExtra("activity_intent_section_name"));
				schoolId = data.getStringExtra("activity_intent_section_id");
				break;
			case DEPARTMENTS_ACTIVITY:
				// The same rule applies one level down: a different department clears the class.
				if (!TextUtils.isEmpty(tv_class.getText().toString()))
					if (!StringUtils.isEmpty(departmentsId) && !departmentsId.equals(data.getStringExtra("activity_intent_section_id"))) {
						initText(CLASS_ACTIVITY);
					}
				tv_departments.setText(data.getStringExtra("activity_intent_section_name"));
				departmentsId = data.getStringExtra("activity_intent_section_id");
				break;
			case CLASS_ACTIVITY:
				// The class result comes under its own key as display text, and no id is kept.
				tv_class.setText(data.getStringExtra("activity_result_data"));
				break;
			default:
				break;
			}
			btnstatus();
		}

	}

	/**
	 * Enabled and selected move together. The label follows the status: 1 shows the next-step
	 * text, 0 or 2 the completion text, and -1 leaves the label unchanged.
	 */
	private void btnstatus() {
		if (textIsEmpty(tv_education_background) || textIsEmpty(tv_undergraduate_school) || textIsEmpty(tv_departments) || textIsEmpty(tv_school_year) || textIsEmpty(tv_class) || textIsEmpty(tv_me_status)) {
			btn_register.setSelected(false);
			btn_register.setEnabled(false);
		} else {
			btn_register.setSelected(true);
			btn_register.setEnabled(true);
		}
		if (current_status == 1) {
			btn_register.setText("进入最后一步");
		} else if (current_status != -1) {
			btn_register.setText("注册完成");
		}
	}

	/**
	 * Only null or empty text counts as empty; whitespace counts as filled.
	 */
	private boolean textIsEmpty(TextView TV) {
		return TextUtils.isEmpty(TV.getText().toString());
	}

	private void undergraduateSchool() {
		if (TextUtils.isEmpty(tv_education_background.getText().toString())) {
			UIHelper.toastMessageMiddle(getAppContext(), "请先选择学历");
		} else {
			// The education text goes to the search so that schools can be matched to the level.
			startActivityForResult(new Intent(this, SeachIndexSchoolActivity.class).putExtra("intent_undergraduateSchool_data", tv_education_background.getText().toString()), SEACH_SCHOOL_ACTIVITY);
		}
	}

	private void departments() {
		if (TextUtils.isEmpty(tv_undergraduate_school.getText().toString())) {
			UIHelper.toastMessageMiddle(getAppContext(), "请先选择学校");
		} else {
			// The school id is sent under the same key that the result ids come back on.
			startActivityForResult(new Intent(this, DepartmentsActivity.class).putExtra("activity_intent_section_id", schoolId), DEPARTMENTS_ACTIVITY);
		}
	}

	/**
	 * Class needs both department and year, since the class lookup uses the school id, year and
	 * department id together.
	 */
	private void classSearch() {
		if (TextUtils.isEmpty(tv_departments.getText().toString())) {
			UIHelper.toastMessageMiddle(getAppContext(), "请先选择院系");
		} else if (StringUtils.isEmpty(tv_school_year.getText().toString())) {
			UIHelper.toastMessageMiddle(getAppContext(), "请先选择入学年份");
		} else {
			Intent intent = new Intent(this, ClassActivity.class);
			intent.putExtra("activity_intent_section_id", schoolId);
			intent.putExtra("activity_intent_school_year", tv_school_year.getText());
			intent.putExtra("activity_intent_departments_id", departmentsId);
			startActivityForResult(intent, CLASS_ACTIVITY);
		}
	}

	private void next() {
		// The filled RegisterInfo goes out under the same extra key this screen read it from,
		// which carries the registration chain forward.
		startActivity(new Intent(this, WorkingActivity.class).putExtra("intent_undergraduateSchool_data", dataSet()));
	}

	private RegisterInfo dataSet() {
		// Starts from the RegisterInfo handed in by the previous registration screen and adds this
		// screen's fields to it.
		RegisterInfo info = (RegisterInfo) getIntent().getSerializableExtra("intent_undergraduateSchool_data");
		info.setUserGrade(tv_education_background.getText().toString());
		info.setUserSchool(schoolId);
		info.setUserCollege(departmentsId);
		// Keeps the first four characters of the chosen year text, so a text such as 2010 followed
		// by a suffix gives 2010.
		info.setInSchoolYear(tv_school_year.getText().toString().substring(0, 4));
		info.setUserClass(tv_class.getText().toString().trim());
		switch (current_status) {
		case 0:
			info.setWorkState("atSchool");
			break;
		case 1:
			info.setWorkState("Employment");
			break;
		case 2:
			info.setWorkState("jobSearch");
			break;
		// A status of -1 leaves the work state unset.
		default:
			break;
		}
		return info;
	}

	@Override
	public void getImageTokenOnSuccess(ImgUpLoadTokenDTO dto) {
		// Registers with the token and then deletes every file under the configured image path.
		XiaoYouLuUtil.onRegister(this, dataSet(), dto);
		FileUtils.deleteAllFile(Config.getImagePath());
	}

	/**
	 * The missing breaks are intentional: SEACH_SCHOOL_ACTIVITY clears school, department and
	 * class, DEPARTMENTS_ACTIVITY clears department and class, and CLASS_ACTIVITY clears only
	 * class. Callers refresh the button afterwards.
	 */
	private void initText(int i) {
		switch (i) {
		case SEACH_SCHOOL_ACTIVITY:
			tv_undergraduate_school.setText("");
		case DEPARTMENTS_ACTIVITY:
			tv_departments.setText("");
		case CLASS_ACTIVITY:
			tv_class.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void chooseYearData(String str) {
		// Changing the year does not clear the class, though the class lookup uses it.
		tv_school_year.setText(str);
		btnstatus();
	}

	/**
	 * OnResume 统计页面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent can time this page.
		MobclickAgent.onResume(this);
	}

	/**
	 * OnPause 统计页面
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
