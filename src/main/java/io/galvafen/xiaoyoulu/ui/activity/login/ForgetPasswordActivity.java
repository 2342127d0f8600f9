/*
 * First step of password recovery: the user enters a phone number, can pick an overseas area code,
 * requests an SMS code and submits it to move on to ResetPasswordActivity. GetVerifyCodeListener
 * sends the request and reports the issued code and its number through getMessageCodeOnSuccess,
 * which keeps them in code and phoneNumber. SmsObserver is registered in onResume and unregistered
 * in onPause, and posts incoming codes to handler, which writes them into the code field.
 * isMessgeCode then compares the typed code and number with the stored pair locally.
 */
package io.galvafen.xiaoyoulu.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ResetPasswordInfo;
import io.galvafen.xiaoyoulu.ui.listener.GetMessageCodeListener;
import io.galvafen.xiaoyoulu.ui.listener.GetVerifyCodeListener;
import io.galvafen.xiaoyoulu.ui.service.SmsObserver;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 忘记密码 第一步 输入验证码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,GetMessageCodeListener{
    private Logger logger = LoggerFactory.getLogger(ForgetPasswordActivity.class);
    private SmsObserver observer;
    private TextView tv_titleLeft;
    private TextView tv_area_code;
    private Button btn_get_message;
    private Button btn_next_step;
    private EditText et_phone_num;
    private EditText et_verify_code;
    /**
     * Digits of the chosen area code without a plus sign. 86 is the default, and with it the
     * number is compared without a prefix.
     */
    private String areaCode="86";
    private String phoneNumber;
    /**
     * Last code reported by getMessageCodeOnSuccess; it stays 0 until a request succeeds.
     */
    private int code;
    /**
     * Request code for the area code picker, matched in onActivityResult.
     */
    private static final int ABROADCOUNTRY_ACTIVITY=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void initView() {
        tv_titleLeft=(TextView)findViewById(R.id.tv_titleLeft);
        tv_area_code=(TextView)findViewById(R.id.tv_area_code);
        btn_get_message=(Button)findViewById(R.id.btn_get_message);
        btn_next_step=(Button)findViewById(R.id.btn_next_step);
        et_phone_num=(EditText)findViewById(R.id.et_phone_num);
        et_verify_code=(EditText)findViewById(R.id.et_verify_code);
    }

    @Override
    protected void initListener() {
        // This activity is also passed in as the callback that receives the issued code and
        // number.
        btn_get_message.setOnClickListener(new GetVerifyCodeListener(this, et_phone_num, tv_area_code, this, true));
        tv_titleLeft.setOnClickListener(this);
        tv_area_code.setOnClickListener(this);
        et_phone_num.addTextChangedListener(textWatcher);
        et_verify_code.addTextChangedListener(textWatcher);
        btn_next_step.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        XiaoYouLuUtil.stopJpush();
        btn_next_step.setSelected(false);
        btn_next_step.setEnabled(false);
        // The observer must exist before onResume registers it. It is given handler, whose field
        // initializer has already run at construction.
        observer = new SmsObserver(this, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.tv_area_code:
                startActivityForResult(new Intent(ForgetPasswordActivity.this,AbroadCountryActivity.class).putExtra("activity_result_data","忘记密码"), ABROADCOUNTRY_ACTIVITY);
                break;
            case R.id.btn_next_step:
                isMessgeCode();
                break;
        }
    }

    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Both checks rerun on any edit to either field; setNextBtnState also calls
            // setGetCodeBtnState itself.
            setGetCodeBtnState();
            setNextBtnState();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Accepts more than 7 trimmed characters: a 7-character number returns false and an
     * 8-character one returns true. Besides the code button's selected state, it also sets whether
     * the next button is enabled, so next becomes clickable once the number is long enough,
     * whatever the code field holds.
     */
    private boolean setGetCodeBtnState(){
        String phoneNum=et_phone_num.getText().toString().trim();
        if (StringUtils.isEmpty(phoneNum)||phoneNum.length() <= 7) {
            btn_next_step.setEnabled(false);
            btn_get_message.setSelected(false);
            return false;
        } else {
            btn_get_message.setSelected(true);
            btn_next_step.setEnabled(true);
            return true;
        }

    }

    private void setNextBtnState(){
        String vifeCode=et_verify_code.getText().toString().trim();
        // The selected look needs a valid number and a code of at least 4 trimmed characters; for
        // example, "123" stays unselected and "1234" is selected.
        if (setGetCodeBtnState()&&!StringUtils.isEmpty(vifeCode)&&vifeCode.length() >= 4) {
            btn_next_step.setSelected(true);
        } else {
            btn_next_step.setSelected(false);
        }

    }

    /**
     * 验证验证码是否正确
     */
    private void isMessgeCode(){
        String inCode=et_verify_code.getText().toString();
        String inPhoneNumber=et_phone_num.getText().toString().trim();
        // Non-default area codes are prefixed: areaCode 44 with "12345678" typed gives
        // "4412345678", while with 86 the number stays bare.
        if (!StringUtils.equals(areaCode,"86")){
            inPhoneNumber=areaCode+inPhoneNumber;
        }
        // Both the code and the number must equal what getMessageCodeOnSuccess stored, so a code
        // requested for one number is rejected if the number is edited afterwards. The code text
        // is not trimmed here, unlike in setNextBtnState.
        if (StringUtils.equals(inCode,""+code)&&StringUtils.equals(inPhoneNumber,phoneNumber)){
            UIHelper.toastMessage(this,"验证码输入正确");
            ResetPasswordInfo info=new ResetPasswordInfo(inPhoneNumber,inCode);
            // ResetPasswordInfo carries the checked number and code to the next step, and this
            // screen closes so back does not return to it.
            startActivity(new Intent(this,ResetPasswordActivity.class).putExtra("intent_resetpassword_data", info));
            finish();
        }else{
            UIHelper.toastMessage(this,"验证码错误");
        }
    }

    /**
     * Only messages with the expected arg1 are used. The text in obj replaces the field's content,
     * which fires textWatcher and updates both buttons.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 短信验证码由 SmsObserver 发来
            if (msg.arg1 == 158857) {
                et_verify_code.getText().clear();
                et_verify_code.setText((String) msg.obj);
            }
        }
    };

    @Override
    public void getMessageCodeOnSuccess(int code, String phoneNumber) {
        // Stored for isMessgeCode; a later success overwrites the earlier pair.
        this.code=code;
        this.phoneNumber=phoneNumber;
    }

    @Override
    public void getMessageCodeOnFailure(String error) {
        UIHelper.toastMessage(this,"获取验证码失败："+error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode ==RESULT_OK) {
            switch (requestCode) {
                case ABROADCOUNTRY_ACTIVITY:
                    if (!StringUtils.isEmpty(data.getStringExtra("activity_intent_section_name"))) {
                        // The id extra may carry a plus sign; it is removed and trimmed for
                        // areaCode, while the label shows the raw id after " +". Nothing changes
                        // when the name extra is empty.
                        areaCode = data.getStringExtra("activity_intent_section_id").replace("+", "").trim();
                        tv_area_code.setText(data.getStringExtra("activity_intent_section_name") + " +" + data.getStringExtra("activity_intent_section_id"));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SMS listening runs only while the screen is in the foreground; each register here is
        // paired with the unregister in onPause.
        observer.rigeisterContentObser();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        observer.unRigeisterContentObser();
        MobclickAgent.onPause(this);
    }
}
