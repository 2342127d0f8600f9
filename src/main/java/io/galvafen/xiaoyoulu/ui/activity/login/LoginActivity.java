/*
 * Drives the login screen: the user enters a phone number and password, may pick an area code in
 * AbroadCountryActivity, and taps login once both fields have text. isLogin validates the input,
 * postLogin sends it through UserModule.postLogin behind a loading view, and isLoginState stores
 * the returned UserInfoDTO in AppContext before moving to MainActivitys. The text watcher, the
 * focus listener and isClearBtnState share the two EditTexts and keep the login button state and
 * the clear buttons in step with the current text and focus. areaCode is the one piece of state
 * shared between the picker result and the login request.
 */
package io.galvafen.xiaoyoulu.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.AppManager;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.crypto.CyptoUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.UserInfoDTO;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.activity.register.RegisterActivity;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * Login界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    @SuppressWarnings("unused")
    private Logger logger = LoggerFactory.getLogger(LoginActivity.class);
    private LinearLayout ll_area_code;
    private TextView tv_area_code;
    private ImageButton btn_titleLeft, btn_clear_phone, btn_clear_password;
    private Button btn_titleRight, btn_login, btn_forget_pass;
    private EditText et_phone_num, et_login_pass;
    /**
     * Request code passed to startActivityForResult for the area-code picker; onActivityResult
     * only acts on a result carrying this code.
     */
    private static final int ABROADCOUNTRY_ACTIVITY = 0;
    /**
     * Starts as "86"; isLogin checks the phone format only for this value and adds no prefix to
     * the number, while any other value turns off the format check and is placed in front of the
     * number.
     */
    private String areaCode = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        ll_area_code = (LinearLayout) findViewById(R.id.ll_area_code);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        btn_titleLeft = (ImageButton) findViewById(R.id.tv_titleLeft);
        btn_clear_phone = (ImageButton) findViewById(R.id.btn_clear_phone);
        btn_clear_password = (ImageButton) findViewById(R.id.btn_clear_password);
        btn_titleRight = (Button) findViewById(R.id.btn_titleRight);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_forget_pass = (Button) findViewById(R.id.btn_forget_pass);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_login_pass = (EditText) findViewById(R.id.et_login_pass);
    }

    @Override
    protected void initListener() {
        btn_titleLeft.setOnClickListener(this);
        btn_titleRight.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_forget_pass.setOnClickListener(this);
        tv_area_code.setOnClickListener(this);
        btn_clear_phone.setOnClickListener(this);
        btn_clear_password.setOnClickListener(this);
        et_login_pass.setOnFocusChangeListener(this);
        et_phone_num.setOnFocusChangeListener(this);
        et_login_pass.addTextChangedListener(textWatcher);
        et_phone_num.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        // The button stays disabled until isBtnState sees text in both fields.
        btn_login.setEnabled(false);
        XiaoYouLuUtil.stopJpush();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titleRight:
                startActivity(new Intent(this, RegisterActivity.class));
                // Registering replaces this screen rather than stacking on top of it, so going
                // back from RegisterActivity does not return here.
                finish();
                break;
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.tv_area_code:
                startActivityForResult(new Intent(this,
                                AbroadCountryActivity.class),
                        ABROADCOUNTRY_ACTIVITY);
                break;
            case R.id.btn_clear_phone:
                et_phone_num.getText().clear();
                btn_clear_phone.setVisibility(View.GONE);
                break;
            case R.id.btn_clear_password:
                et_login_pass.getText().clear();
                btn_clear_password.setVisibility(View.GONE);
                break;
            case R.id.btn_login:
                // Text is read and trimmed only after the soft keyboard is hidden.
                AndroidUtils.hideSoftKeyBoard(getWindow());
                String phoneNumber = et_phone_num.getText().toString().trim();
                String password = et_login_pass.getText().toString().trim();
                isLogin(phoneNumber, password);
                break;
            case R.id.btn_forget_pass:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    private void isLogin(String phoneNumber, String password) {
        // Because of the &&, a malformed number is rejected only while areaCode is "86"; with any
        // other area code the format check is skipped entirely.
        if (!StringUtils.isPhoneNumberValid(phoneNumber) && StringUtils.equals(this.areaCode, "86")) {
            UIHelper.toastMessage(LoginActivity.this, "你输入的手机号码不正确");
        } else if (password.length() < 6) {
            UIHelper.toastMessage(LoginActivity.this, "密码不能少于6位");
        } else {
            // With the default code the bare number is sent; otherwise the code is prepended, e.g.
            // areaCode "852" and phone "12345678" post "85212345678".
            postLogin(!StringUtils.equals(this.areaCode, "86") ? areaCode + phoneNumber : phoneNumber, password);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.et_phone_num:
                // Whichever field changes focus, the other field's clear button is hidden first,
                // so at most one clear button shows.
                btn_clear_password.setVisibility(View.GONE);
                isClearBtnState(btn_clear_phone, true, hasFocus);
                break;
            case R.id.et_login_pass:
                btn_clear_phone.setVisibility(View.GONE);
                isClearBtnState(btn_clear_password, false, hasFocus);
                break;
            default:
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // Runs on every edit to either field, since this one watcher is attached to both
            // EditTexts.
            isBtnState();
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    /**
     * <p>
     * 用来标记，当内容不为空时设置
     */
    private void isBtnState() {
        // Both values are trimmed, so a field holding only spaces counts as empty and keeps login
        // disabled.
        String phoneNum = et_phone_num.getText().toString().trim();
        String passWord = et_login_pass.getText().toString().trim();
        if (!StringUtils.isEmpty(phoneNum) && !StringUtils.isEmpty(passWord)) {
            btn_login.setSelected(true);
            btn_login.setEnabled(true);
        } else {
            btn_login.setSelected(false);
            btn_login.setEnabled(false);
        }
        // Clear buttons are refreshed here too, because typing into or emptying a focused field
        // changes whether its button should show.
        isClearBtnState(btn_clear_password, false, et_login_pass.hasFocus());
        isClearBtnState(btn_clear_phone, true, et_phone_num.hasFocus());
    }

    /**
     * 设置密码是否可清除，true为登录名
     */
    private void isClearBtnState(ImageButton ImageButton, boolean isPhone,
                                 boolean hasFocus) {
        // Defaults to the password text and switches to the phone text when isPhone is true. The
        // button shows only when its field has focus and non-blank content: a focused phone field
        // holding "138" shows it, an empty one hides it.
        String content = et_login_pass.getText().toString().trim();
        if (isPhone)
            content = et_phone_num.getText().toString().trim();
        if (hasFocus && content.length() > 0) {
            ImageButton.setVisibility(View.VISIBLE);
        } else {
            ImageButton.setVisibility(View.GONE);
        }
    }

    private void postLogin(String phoneNumber, String password) {
        UIHelper.showLoadingView(LoginActivity.this, "正在登录...");
        // The value returned by CyptoUtils.md5, not the typed text, is what UserModule.postLogin
        // receives.
        password = CyptoUtils.md5(password);
        UserModule.postLogin(phoneNumber, password, new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {
                UserInfoDTO obj = response.convert(UserInfoDTO.class);
                isLoginState(obj);
            }

            @Override
            public void onFailure(HttpError error) {
                // Instead of showing a toast here, the error is handed to
                // XiaoYouLuUtil.isMoreLogin with this activity.
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(LoginActivity.this, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This hides the loading view shown at the start of postLogin, so the success and
                // failure callbacks do not hide it themselves.
                UIHelper.hideLoadingView();
            }
        });
    }

    private void isLoginState(UserInfoDTO obj) {
        // A response that converts to null is treated as a failed login and only shows a retry
        // toast.
        if (obj != null) {
            AppContext.getInstance().setUser(obj);
            startActivity(new Intent(LoginActivity.this, MainActivitys.class));
            // Besides closing itself, the screen asks AppManager to finish HomePageActivity, so
            // neither one is left behind MainActivitys.
            AppManager.getInstance().finishActivity(HomePageActivity.class);
            finish();
        } else {
            UIHelper.toastMessage(LoginActivity.this, "登录失败，请重试");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit goes through this override, including after a successful login or a switch to
        // registration, so the same exit animation always plays.
        overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom,
                R.anim.abc_slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ABROADCOUNTRY_ACTIVITY:
                    // The result is applied only when a non-empty section name came back;
                    // otherwise areaCode and the label keep their previous values.
                    if (!StringUtils.isEmpty(data.getStringExtra("activity_intent_section_name"))) {
                        this.areaCode = data.getStringExtra("activity_intent_section_id").replace("+", "").trim();
                        // The label shows the section name followed by " +" and the section id.
                        tv_area_code.setText(data
                                .getStringExtra("activity_intent_section_name")
                                + " +"
                                + data.getStringExtra("activity_intent_section_id"));
                        this.areaCode = data.getStringExtra("activity_intent_section_id");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The focused view is captured before dispatch, because the touch may move focus;
        // hideKeyboard receives the view that had focus when the touch began.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        XiaoYouLuUtil.hideKeyboard(LoginActivity.this, ev, v);
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics agent is told about resume and pause, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
