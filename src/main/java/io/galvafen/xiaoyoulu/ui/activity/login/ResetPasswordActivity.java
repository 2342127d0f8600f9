/*
 * Lets the user set a new password for the account described by the ResetPasswordInfo passed in
 * the "intent_resetpassword_data" extra. Confirm stays disabled until both the new and confirm
 * fields hold text. A tap then runs checkAndSetUserDataSuccess, and only if every check passes
 * does resetPassword put the CyptoUtils.md5 value of the new password into that info and post it
 * with UserModule.postResetpassword. Success shows a toast and closes the screen, while failure
 * logs the error and shows its message. The text watcher, focus listener and isClearBtnState share
 * the two EditTexts, keeping the confirm button and one clear button in step with text and focus.
 */
package io.galvafen.xiaoyoulu.ui.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ResetPasswordInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 重设密码界面
 *
 */
public class ResetPasswordActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Used in the failure callback to log the HttpError.
     */
    private Logger logger = LoggerFactory.getLogger(ResetPasswordActivity.class);
    private TextView tv_titleLeft;
    private Button btn_confirm;
    private EditText et_confirm_pass, et_new_pass;
    private ImageButton btn_clear_confirm_pass, btn_clear_new_pass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_reset_password);
    }

    @Override
    protected void initView() {
        tv_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        et_confirm_pass = (EditText) findViewById(R.id.et_confirm_pass);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
        btn_clear_confirm_pass = (ImageButton) findViewById(R.id.btn_clear_confirm_pass);
        btn_clear_new_pass = (ImageButton) findViewById(R.id.btn_clear_new_pass);

    }

    @Override
    protected void initListener() {
        tv_titleLeft.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        et_new_pass.setOnFocusChangeListener(this);
        et_confirm_pass.setOnFocusChangeListener(this);
        btn_clear_confirm_pass.setOnClickListener(this);
        btn_clear_new_pass.setOnClickListener(this);
        et_confirm_pass.addTextChangedListener(textWatcher);
        et_new_pass.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        XiaoYouLuUtil.stopJpush();
        // Starts disabled; setBtnState enables it once both fields have text.
        btn_confirm.setEnabled(false);
    }

    private ResetPasswordInfo getIntentResetInfo() {
        // The object is taken from the launching Intent, so the sender must put a
        // ResetPasswordInfo under this key or the cast fails.
        return (ResetPasswordInfo) getIntent().getSerializableExtra("intent_resetpassword_data");
    }

    private void isresetPassword() {
        // The request is sent only after every input check passes; a failing check has already
        // shown its own toast.
        if (checkAndSetUserDataSuccess()) {
            resetPassword();
        }
    }

    private void resetPassword() {
        UIHelper.showLoadingView(ResetPasswordActivity.this, "正在重置密码...");
        // The new password is trimmed before hashing, so surrounding spaces are not part of what
        // is posted.
        String newPassword = et_new_pass.getText().toString().trim();
        getIntentResetInfo().setPassword(CyptoUtils.md5(newPassword));
        UserModule.postResetpassword(getIntentResetInfo(), new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {
                UIHelper.toastMessage(ResetPasswordActivity.this, "重设密码成功");
                // After a successful reset the screen closes and returns to whatever launched it.
                finish();
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                logger.e(error.toString());
                // The server's error message is shown as-is to the user.
                UIHelper.toastMessage(ResetPasswordActivity.this,error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This hides the loading view shown at the start of resetPassword, so success and
                // failure need not hide it themselves.
                UIHelper.hideLoadingView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titleLeft:
                finish();
                break;
            case R.id.btn_clear_new_pass:
                et_new_pass.getText().clear();
                btn_clear_new_pass.setVisibility(View.GONE);
                break;
            case R.id.btn_clear_confirm_pass:
                et_confirm_pass.getText().clear();
                btn_clear_confirm_pass.setVisibility(View.GONE);
                break;
            case R.id.btn_confirm:
                // The keyboard is hidden before validation so any toast is not covered.
                AndroidUtils.hideSoftKeyBoard(getWindow());
                isresetPassword();
                break;

            default:
                break;
        }
    }

    private boolean checkAndSetUserDataSuccess() {
        // Stays false unless all three checks pass; the checks run in order, and only the first
        // failure shows its toast.
        boolean result = false;
        // Length counts the raw text, spaces included, unlike the trimmed value later sent.
        if (et_new_pass.getText().length() < 6) {
            UIHelper.toastMessage(this, "请输入至少6位的密码");
        } else if (et_confirm_pass.getText().length() < 6) {
            UIHelper.toastMessage(this, "请输入至少6位的确认密码");
        } else if (!StringUtils.equals(et_new_pass.getText().toString(),
                et_confirm_pass.getText().toString())) {
            // The comparison is exact on raw text, e.g. "abcdef" and "abcdeg" give this mismatch
            // toast, and so do "abcdef " and "abcdef".
            UIHelper.toastMessage(this, "密码与确认密码不一致");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.et_new_pass:
                // Focus moving to either field hides the other field's clear button, so at most
                // one is visible.
                btn_clear_confirm_pass.setVisibility(View.GONE);
                isClearBtnState(btn_clear_new_pass, true, hasFocus);
                break;
            case R.id.et_confirm_pass:
                btn_clear_new_pass.setVisibility(View.GONE);
                isClearBtnState(btn_clear_confirm_pass, false, hasFocus);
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
            // This single watcher is attached to both fields, so any edit re-evaluates the button
            // and the clear buttons.
            setBtnState();
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    /**
     * <p>
     * 用来标记，当内容不为空时设置
     */
    private void setBtnState() {
        // Unlike the login screen this test does not trim, so a field holding only spaces still
        // enables confirm.
        if (!StringUtils.isEmpty(et_new_pass.getText().toString())
                && !StringUtils.isEmpty(et_confirm_pass.getText().toString())) {
            btn_confirm.setEnabled(true);
            btn_confirm.setSelected(true);
        } else {
            btn_confirm.setEnabled(false);
            btn_confirm.setSelected(false);
        }
        isClearBtnState(btn_clear_new_pass, true, et_new_pass.hasFocus());
        isClearBtnState(btn_clear_confirm_pass, false, et_confirm_pass.hasFocus());
    }

    /**
     * 设置密码是否可清除，true为新密码
     */
    private void isClearBtnState(ImageButton ImageButton, boolean isNewPassword,
                                 boolean hasFocus) {
        // Defaults to the confirm text and switches to the new-password text when isNewPassword is
        // true. The button is visible only when its field is focused and its trimmed content is
        // non-empty.
        String content = et_confirm_pass.getText().toString().trim();
        if (isNewPassword)
            content = et_new_pass.getText().toString().trim();
        if (hasFocus && content.length() > 0) {
            ImageButton.setVisibility(View.VISIBLE);
        } else {
            ImageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The previously focused view is read before dispatch, since the touch may shift focus,
        // and it is then passed to hideKeyboard.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        XiaoYouLuUtil.hideKeyboard(ResetPasswordActivity.this, ev, v);
        return ret;
    }
}
