/*
 * Collects the work part of a registration: an industry picked in IndustryActivity, a company
 * typed with server-fed autocomplete, and an optional position. Each company edit of two or more
 * characters that differs from the last one posts a lookup stamped with the current time. lastTime
 * keeps the newest stamp so that updata drops replies from older lookups. The finish button is
 * enabled only while both industry and company are filled. Finishing writes the values into the
 * RegisterInfo carried in the launching intent, shows a loading view and requests an upload token;
 * the token's success callback performs the registration.
 */
package io.galvafen.xiaoyoulu.ui.activity.register;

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

import io.galvafen.library.Config;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.FileUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.ImgUpLoadTokenDTO;
import io.galvafen.xiaoyoulu.entity.CompanysInfo;
import io.galvafen.xiaoyoulu.entity.RegisterInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.AutoCompleteAdapter;
import io.galvafen.xiaoyoulu.ui.listener.GetUpLoadImageTokenListener;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 注册时填写工作信息页面
 * 
 */
public class WorkingActivity extends BaseFragmentActivity implements View.OnClickListener,
		TextWatcher, GetUpLoadImageTokenListener
{
	/* 选择行业 */
	private LinearLayout	ll_industry;
	/* 公司 */
	private LinearLayout	ll_unit;
	/* 职位 */
	private LinearLayout	ll_office;
	/* 行业 */
	private TextView		tv_industry;
	/* 职位 */
	private EditText		et_office;
	/* 公司 */
	private AutoCompleteTextView	auto_tv_unit;
	/* 完成 */
	private Button			btn_determine;
	/* 行业id */
	private String			industryId;
	
	private Button btn_titleLeft;
	private AutoCompleteAdapter<String> arrayAdapter;
	/**
	 * Stamp in milliseconds of the newest company lookup; 0 means the company text is under two
	 * characters, and any reply that arrives then is ignored.
	 */
	private Long lastTime=0L;
	/**
	 * Company text of the most recent lookup, compared with the field so that repeated equal text
	 * sends no new request, including the text updata puts back.
	 */
	private String autoText="";

	/**
	 * 设置视图
	 */
	@Override
	protected void beforeInitView()
	{
		setContentView(R.layout.activity_working);
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView()
	{

		tv_industry = (TextView) findViewById(R.id.tv_industry);
		et_office = (EditText) findViewById(R.id.et_office);
		auto_tv_unit= (AutoCompleteTextView) findViewById(R.id.auto_tv_unit);
		ll_industry = (LinearLayout) findViewById(R.id.ll_industry);
		ll_office = (LinearLayout) findViewById(R.id.ll_office);
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		btn_titleLeft = (Button) findViewById(R.id.tv_titleLeft);
		btn_determine = (Button) findViewById(R.id.btn_determine);
		btn_determine.setEnabled(false);
		arrayAdapter=new AutoCompleteAdapter<>(this,R.layout.item_working_text,R.id.item_btn_working);
		auto_tv_unit.setDropDownBackgroundResource(R.drawable.shape_bg_auto_edittext);

	}

	/**
	 * 初始化监听器
	 */
	@Override
	protected void initListener()
	{
		btn_titleLeft.setOnClickListener(this);
		tv_industry.addTextChangedListener(this);
		auto_tv_unit.addTextChangedListener(postUnit);
		ll_industry.setOnClickListener(this);
		btn_determine.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData()
	{
		auto_tv_unit.setAdapter(arrayAdapter);

	}
	@Override
	public void onClick(View v)
	{
		// Focus is dropped from both text fields before any click is handled.
		auto_tv_unit.clearFocus();
		et_office.clearFocus();
		switch (v.getId())
		{
		case R.id.tv_titleLeft:
			finish();
			break;
		case R.id.btn_determine:
			completeRegister();
			break;
		case R.id.ll_industry:
			// onActivityResult does not check request code 3, so any RESULT_OK result is taken as
			// an industry choice.
			startActivityForResult(new Intent(this, IndustryActivity.class),
					3);
			break;

		default:
			break;
		}
	}
	//行业的监听
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}
	//行业改变的监听
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		setNextButtonState();
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}
	/**
	 * 设置NextButton状态
	 */
	private void setNextButtonState() {
		// Enabled only when the industry text is non-empty and the trimmed company has at least
		// two characters; for example "ab" passes, while " a " trims to "a" and does not.
		if (!TextUtils.isEmpty(auto_tv_unit.getText().toString().trim())
				&&(!TextUtils.isEmpty(tv_industry.getText().toString().trim()))
				&&(auto_tv_unit.getText().toString().trim().length()>=2)) {
			btn_determine.setEnabled(true);
			btn_determine.setSelected(true);
		} else {
			btn_determine.setEnabled(false);
			btn_determine.setSelected(false);
		}
	}

	/**
	 * 请求服务器上的公司列表
	 * @param entryTime
	 */
	private void  postCompanys(final long entryTime){
		// The watcher sets lastTime just before this call, so this only raises it when entryTime
		// was read a moment later.
		if(entryTime>lastTime)
		lastTime=entryTime;
		UserModule.postCompanys(auto_tv_unit.getText().toString(),
				new HttpResponseListener()
				{
					@Override
					public void onSuccess(HttpResponse response)
					{
						// The reply is passed on with the stamp of its own request so updata can
						// tell whether it is stale.
						updata(response.convert(CompanysInfo.class),entryTime);
					}

					@Override
					public void onFailure(HttpError error)
					{
						// Errors go through XiaoYouLuUtil.isMoreLogin before the listener's
						// default failure handling.
						XiaoYouLuUtil.isMoreLogin(WorkingActivity.this,
								error);
						super.onFailure(error);
					}
				});
	}

	/**
	 * 用返回的公司列表更新自动补全，过期的请求结果会被忽略
	 * @param companysInfo
	 * @param entryTime
	 */
	private void updata(CompanysInfo companysInfo,long entryTime){
		// Drops a stale reply. With lookups stamped 1000 and 1500, lastTime is 1500, so the reply
		// for 1000 returns here. It also returns once the text was cut below two characters, which
		// sets lastTime to 0.
		if(lastTime>entryTime||lastTime==0)
			return;
		arrayAdapter.clear();
		for(CompanysInfo.DataEntity dataEntity:companysInfo.getData())
		{
			arrayAdapter.add(dataEntity.getName());
		}
		arrayAdapter.notifyDataSetChanged();
		// Putting autoText back re-runs the text watchers, but since the text equals autoText no
		// further lookup is posted; the next line moves the cursor to the end because setText
		// resets it.
		auto_tv_unit.setText(autoText);
		auto_tv_unit.setSelection(auto_tv_unit.getText().length());
	}
	//公司信息的监听
	private TextWatcher postUnit=new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setNextButtonState();
			// Lookups need at least two characters; shorter text resets lastTime to 0 so that
			// pending replies are discarded.
			if(!TextUtils.isEmpty(auto_tv_unit.getText().toString())&&
					auto_tv_unit.getText().toString().length()>=2){
					if(!autoText.equals(auto_tv_unit.getText().toString())) {
						autoText = auto_tv_unit.getText().toString();
						lastTime = System.currentTimeMillis();
						postCompanys(System.currentTimeMillis());
					}
			}else{
				lastTime=0L;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// The chooser returns the industry name for display and its id, which is stored in
			// RegisterInfo.
			tv_industry.setText(data
					.getStringExtra("activity_intent_section_name"));
			industryId = data.getStringExtra("activity_intent_section_id");
			setNextButtonState();
		}
	}

	/**
	 * 完成注册
	 */
	private void completeRegister()
	{
		// The company is stored trimmed; the position is set only when it has non-blank text.
		getRegisterInfo().setCompany(auto_tv_unit.getText().toString().trim());
		if(!TextUtils.isEmpty(et_office.getText().toString().trim())){
			getRegisterInfo().setPosition(et_office.getText().toString().trim());
		}
		getRegisterInfo().setIndustrysId(industryId);
		UIHelper.showLoadingView(this, "正在完成注册...");
		// Registration continues asynchronously in getImageTokenOnSuccess once the token arrives.
		XiaoYouLuUtil.getUpLoadImageToken(this);
	}

	/**
	 * 获取注册数据
	 * @return
	 */
	private RegisterInfo getRegisterInfo()
	{
		return (RegisterInfo) getIntent().getSerializableExtra(
				"intent_undergraduateSchool_data");
	}

	/**
	 * 进行注册
	 */
	@Override
	public void getImageTokenOnSuccess(ImgUpLoadTokenDTO dto)
	{
		// Registers with the token, then deletes every file under the configured image path.
		XiaoYouLuUtil.onRegister(this, getRegisterInfo(), dto);
		FileUtils.deleteAllFile(Config.getImagePath());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Pairs with the onPause call so the Umeng analytics agent records this page's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}




}
