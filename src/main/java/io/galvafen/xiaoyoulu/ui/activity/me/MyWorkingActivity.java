/*
 * Edits the user's employment: an industry picked in IndustryActivity, a company name with server
 * suggestions, and an optional position. The fields are prefilled from the logged-in user. The
 * confirm button is enabled only while the trimmed company text has at least 2 characters and the
 * industry is set. On confirm, if the caller passed the original values, an unchanged form just
 * closes. Otherwise the form is sent through UserModule.postEditDate, and on success the cached
 * login user is updated. Company queries are tagged with timestamps, and lastTime, autoText and
 * the adapter contents together decide which replies still fill the suggestion list.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.CompanysInfo;
import io.galvafen.xiaoyoulu.entity.UserInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.register.IndustryActivity;
import io.galvafen.xiaoyoulu.ui.adapter.AutoCompleteAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

//我的单位
public class MyWorkingActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher{
	private TextView tv_industry;
	private Button btn_titleLeft, btn_determine;
	private LinearLayout ll_industry, ll_office, ll_unit;
	private EditText et_office;
	private AutoCompleteTextView auto_tv_unit;
	private AutoCompleteAdapter<String> arrayAdapter ;
	/**
	 * Comes from the saved user or from an IndustryActivity result, and is sent with the save and
	 * copied back to the cached user.
	 */
	private String industryId;
	/**
	 * Time of the newest company query. Zero means no query is current, and upCompanys() then ignores
	 * any response.
	 */
	private Long lastTime = 0L;
	/**
	 * Holds the last text a query was sent for. upCompanys() puts it back into the field after
	 * refreshing the suggestions.
	 */
	private String autoText  = "";
	/**
	 * Starts true, so confirming saves whenever the caller passed no original industry extra.
	 */
	private boolean isEdit = true;//行业和公司以及职位是否做过改修

	@Override
	protected void beforeInitView() {
		setContentView(R.layout.activity_working);
	}

	@Override
	protected void initView() {
		tv_industry = (TextView) findViewById(R.id.tv_industry);
		et_office = (EditText) findViewById(R.id.et_office);
		auto_tv_unit = (AutoCompleteTextView) findViewById(R.id.auto_tv_unit);
		ll_industry = (LinearLayout) findViewById(R.id.ll_industry);
		ll_office = (LinearLayout) findViewById(R.id.ll_office);
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		btn_titleLeft = (Button) findViewById(R.id.tv_titleLeft);
		btn_determine = (Button) findViewById(R.id.btn_determine);
		// Starts disabled. setNextButtonState() enables it once the company and industry rules are
		// met.
		btn_determine.setEnabled(false);
		arrayAdapter = new AutoCompleteAdapter<String>(this, R.layout.item_working_text, R.id.item_btn_working);
		auto_tv_unit.setDropDownBackgroundResource(R.drawable.shape_bg_auto_edittext);
	}

	@Override
	protected void initListener() {
		btn_titleLeft.setOnClickListener(this);
		// A change to the industry text re-checks the confirm button, covering values set from
		// onActivityResult.
		tv_industry.addTextChangedListener(this);
		ll_industry.setOnClickListener(this);
		btn_determine.setOnClickListener(this);

	}
	/**
	 * Queries company suggestions once the unit text has at least 2 characters. It skips text
	 * already queried and text that matches an existing suggestion, so picking a suggestion does
	 * not query again, and a reply still in flight is no longer applied.
	 */
	private TextWatcher postUnit = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setNextButtonState();
			if(TextUtils.isEmpty(auto_tv_unit.getText().toString()) || auto_tv_unit.getText().toString().length() < 2){
				// Resetting to zero makes upCompanys() drop any response still in flight for longer
				// text.
				lastTime = 0L;
			}else{
				if(!autoText.equals(auto_tv_unit.getText().toString()) && arrayAdapter.getPosition(auto_tv_unit.getText().toString()) == -1){
					autoText = auto_tv_unit.getText().toString();
					lastTime = System.currentTimeMillis();
					// The query gets its own timestamp, which is never earlier than the one just
					// stored. postCompanys() raises lastTime to it, so only this reply passes the
					// check in upCompanys(). For example, with lastTime 1000 and an entry time of
					// 1001, a reply tagged 1000 is dropped.
					postCompanys(System.currentTimeMillis());
				}else if(!autoText.equals(auto_tv_unit.getText().toString())){
					// A picked suggestion starts no query; zero drops the reply to one still in flight.
					lastTime = 0L;
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	@Override
	protected void initData() {
		btn_titleLeft.setText(getResources().getString(R.string.user_data));
		btn_determine.setText("确定");
		UserInfo user = AppContext.getInstance().getLoginUser().getData().getUser();
		if(StringUtils.isNotEmpty(user.getCompany())){
			auto_tv_unit.setText(user.getCompany());
			if(StringUtils.isNotEmpty(user.getIndustry())){
				tv_industry.setText(user.getIndustry());
			}
			if(StringUtils.isNotEmpty(user.getPosition())){
				et_office.setText(user.getPosition());
			}
			if(!StringUtils.isEmpty(user.getIndustryId())){
				industryId = user.getIndustryId();
			}
		}
		// The adapter and the query watcher are attached only after the saved company is written,
		// so the prefill does not send a query.
		auto_tv_unit.setAdapter(arrayAdapter);
		auto_tv_unit.addTextChangedListener(postUnit);
	}

	@Override
	public void onClick(View v) {
		auto_tv_unit.clearFocus();
		et_office.clearFocus();
		switch (v.getId()) {
		case R.id.tv_titleLeft:
			finish();
			break;

		case R.id.btn_determine:
			// The comparison runs only when the caller passed the original industry. Otherwise
			// isEdit keeps its previous value.
			if(StringUtils.isNotEmpty(getIntent().getStringExtra("intent_my_industry__data"))){
				isEdit();//确定行业,公司和职位有没更改过
			}
			if(isEdit){
				saveWorking();
			}else{
				finish();
			}
			break;

		case R.id.ll_industry:
			// onActivityResult accepts any OK result without checking this request code 3. This
			// screen starts only this one activity for a result.
			startActivityForResult(
					new Intent(this, IndustryActivity.class).putExtra("activity_result_data", "设置"),
					3);
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		setNextButtonState();
	}

	@Override
	public void afterTextChanged(Editable s) {}

	private void setNextButtonState(){
		// Company text is trimmed before the length check. "A" keeps the button disabled, while
		// "AB" with an industry set enables it.
		if(TextUtils.isEmpty(auto_tv_unit.getText().toString().trim()) 
				|| TextUtils.isEmpty(tv_industry.getText().toString().trim())
				|| auto_tv_unit.getText().toString().trim().length() < 2){
			btn_determine.setEnabled(false);
			btn_determine.setSelected(false);
		}else{
			btn_determine.setEnabled(true);
			btn_determine.setSelected(true);
		}
	}
	
	//查询公司列表
	private void postCompanys(final long entryTime){
		// Keeps lastTime at the newest entry time, so it never moves back to an older query.
		if(entryTime > lastTime){
			lastTime = entryTime;
		}
		UserModule.postCompanys(auto_tv_unit.getText().toString(), new HttpResponseListener() {
			
			public void onSuccess(HttpResponse response) {
				upCompanys(response.convert(CompanysInfo.class), entryTime);
			};
			
			public void onFailure(HttpError error) {
				super.onFailure(error);
				XiaoYouLuUtil.isMoreLogin(MyWorkingActivity.this, error);
			};
			
			public void onFinish() {
				super.onFinish();
			};
		});
	}
	private void upCompanys(CompanysInfo companysInfo, long entryTime){
		// The reply is applied only if no newer query was started and the pending state was not
		// reset to zero by short text or a picked suggestion.
		if(lastTime <= entryTime && lastTime != 0L){
			arrayAdapter.clear();
			for(CompanysInfo.DataEntity dataEntity : companysInfo.getData()){
				arrayAdapter.add(dataEntity.getName());
			}
			arrayAdapter.notifyDataSetChanged();
			// Rewriting the text refreshes the dropdown against the new adapter contents. Because
			// the text equals autoText, the watcher starts no new query, so this does not loop.
			auto_tv_unit.setText(autoText);
			// setText moves the cursor, so it is put back at the end for further typing.
			auto_tv_unit.setSelection(auto_tv_unit.getText().length());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The industry name and id come back as extras from IndustryActivity. The button state
			// is re-checked because the name may fill the last missing field.
			tv_industry.setText(data.getStringExtra("activity_intent_section_name"));
			industryId = data.getStringExtra("activity_intent_section_id");
			setNextButtonState();
		}
	}

	private void saveWorking(){
		UserInfo userInfo = new UserInfo();
		userInfo.setIndustryId(industryId);
		// The company is sent trimmed. The position is sent only when it is non-blank, otherwise
		// it is left unset on the request object.
		userInfo.setCompany(auto_tv_unit.getText().toString().trim());
		if(!TextUtils.isEmpty(et_office.getText().toString().trim())){
			userInfo.setPosition(et_office.getText().toString().trim());
		}
		postEditDate(userInfo);
	}
	
	private void isEdit(){
		// The form counts as unchanged when the industry and company equal the originals and the
		// position is either empty on both sides or equal and non-empty. The comparison uses the
		// untrimmed field text.
		if(getIntent().getStringExtra("intent_my_industry__data").equals(tv_industry.getText().toString()) &&
				getIntent().getStringExtra("intent_my_unit__data").equals(auto_tv_unit.getText().toString()) && 
				(StringUtils.isEmpty(getIntent().getStringExtra("intent_my_office__data")) && 
				StringUtils.isEmpty(et_office.getText().toString()) || 
				(StringUtils.isNotEmpty(getIntent().getStringExtra("intent_my_office__data")) && 
				StringUtils.isNotEmpty(et_office.getText().toString()) && 
				StringUtils.equals(getIntent().getStringExtra("intent_my_office__data"), et_office.getText().toString())))){
			isEdit = false;
		}else{
			isEdit = true;
		}
	}
	
	private void postEditDate(final UserInfo userInfo){
		// The status is always sent as "Employment" along with the industry id, company and
		// position.
		UserModule.postEditDate("status", "Employment", userInfo, new HttpResponseListener() {
			
			@Override
			public void onStart() {
				super.onStart();
				UIHelper.showLoadingView(MyWorkingActivity.this, "正在保存信息...");
			}
			
			@Override
			public void onSuccess(HttpResponse response) {
				// The in-memory user is updated from the trimmed field values, including an empty
				// position, and is stored again through setUser.
				UserInfo user = AppContext.getInstance().getLoginUser().getData().getUser();
				user.setStatus("Employment");
				user.setCompany(auto_tv_unit.getText().toString().trim());
				user.setPosition(et_office.getText().toString().trim());
				user.setIndustry(tv_industry.getText().toString().trim());
				user.setIndustryId(industryId);
				AppContext.getInstance().setUser(AppContext.getInstance().getLoginUser());
				UIHelper.toastMessage(MyWorkingActivity.this, "保存成功");
				UIHelper.hideLoadingView();
				XiaoYouLuUtil.transmissionIntentOk(MyWorkingActivity.this);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onFailure(HttpError error) {
				// The screen stays open on failure, so the user can press confirm again.
				UIHelper.toastMessage(MyWorkingActivity.this, "保存失败，请重新点击确定");
				UIHelper.hideLoadingView();
			}
		});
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
