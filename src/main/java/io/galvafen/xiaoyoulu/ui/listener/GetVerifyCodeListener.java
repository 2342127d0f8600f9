/*
 * Click handler for a button that asks the server to send an SMS verification code to the number
 * typed in a phone field. A click hides the keyboard and rejects an empty number. In reset mode it
 * then sends at once; in register mode it first checks the number's format. request starts a
 * 60-second countdown that disables the button, reads the country code from the optional text
 * view, and calls UserModule.getCode with a register or forget URL. The result goes back through
 * GetMessageCodeListener. On failure the countdown is stopped and the button re-enabled at once.
 */
package io.galvafen.xiaoyoulu.ui.listener;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.event.extend.OnSingleClickListener;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.util.AndroidUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.MessageCodeDTO;
import io.galvafen.xiaoyoulu.module.UserModule;

/**
 * 获取验证码
 */

public class GetVerifyCodeListener extends OnSingleClickListener {
    private Logger logger = LoggerFactory.getLogger(GetVerifyCodeListener.class);
    private EditText et_phone_num;
    private Activity context;
    private String phoneNum;
    private Button btn_get_verify_code;
    private GetMessageCodeListener getMessageCodeListener;
    /**
     * 国家代码
     */
    private String cityCode = "86";
    /**
     * Null when the four-argument constructor is used, so every request then uses "86" and always
     * runs the format check.
     */
    private TextView tv_cityCode;
    /**
     * 倒计时
     */
    private MyCountDown myCountDown;
    /**
     * 重置密码功能
     */
    private boolean isResetPassWord = false;


    public GetVerifyCodeListener(Activity context, EditText et_phone_num, TextView tv_cityCode,
                                 GetMessageCodeListener getMessageCodeListener, boolean isResetPassWord) {
        this.et_phone_num = et_phone_num;
        this.context = context;
        this.getMessageCodeListener = getMessageCodeListener;
        this.isResetPassWord = isResetPassWord;
        this.tv_cityCode = tv_cityCode;

    }

    /**
     * 不带国家代码输入框的构造
     *
     * @param context
     * @param et_phone_num
     * @param getMessageCodeListener
     * @param isResetPassWord
     */
    public GetVerifyCodeListener(Activity context, EditText et_phone_num,
                                 GetMessageCodeListener getMessageCodeListener, boolean isResetPassWord) {
        this.et_phone_num = et_phone_num;
        this.context = context;
        this.getMessageCodeListener = getMessageCodeListener;
        this.isResetPassWord = isResetPassWord;

    }

    @Override
    public void onSingleClick(View v) {
        // Kept so the countdown can restyle it. The listener must be attached to a Button, or this
        // cast throws.
        btn_get_verify_code = (Button) v;
        AndroidUtils.hideSoftKeyBoard(context.getWindow());
        isGetVerifyCode();


    }

    /**
     * Empty input after trimming only shows a toast. Otherwise the mode flag picks the path, and
     * each helper re-reads and re-trims the field itself.
     */
    private void isGetVerifyCode() {
        String phoneNumber = et_phone_num.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (isResetPassWord) {
                isResetPassWord();
            } else {
                isRegister();
            }

        } else {
            UIHelper.toastMessage(context, "手机号码不能为空");
        }
    }

    /**
     * 请求验证码
     *
     * @param phoneNumber
     */
    private void requestVerifyCode(String phoneNumber) {

        if (!isResetPassWord)
            getHttpCode("https://api.alumni-app.example/v1/phoneverify/register/", phoneNumber);//获取验证码
        else getHttpCode("https://api.alumni-app.example/v1/phoneverify/forget/", phoneNumber);//找回密码获取验证码
    }

    /**
     * The incoming number already carries the country prefix when the code is not 86. Example:
     * code 852 and typed 91234567 give 85291234567, so the URL becomes the base plus
     * "85291234567/1". Code 86 with 13800000000 gives the base plus "13800000000" with no suffix.
     */
    private void getHttpCode(String url, String phoneNumber) {
        if (!StringUtils.equals(cityCode, "86"))
            url = url + phoneNumber + "/1";
        else
            url = url + phoneNumber;

        UserModule.getCode(url, new HttpResponseListener() {

            @Override
            public void onSuccess(HttpResponse response) {
                // When conversion returns null, no success callback is made. Otherwise the
                // callback gets phoneNum, the number with any non-86 prefix that request built.
                MessageCodeDTO dto = response.convert(MessageCodeDTO.class);
                logger.e(String.valueOf(dto));
                if (getMessageCodeListener != null && dto != null)
                    getMessageCodeListener.getMessageCodeOnSuccess(dto.getData().getCode(), phoneNum);
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                logger.e(error.toString());
                if (getMessageCodeListener != null && error.getMessage() != null)
                    getMessageCodeListener.getMessageCodeOnFailure(error.getMessage());
                // cancel stops further ticks, and calling onFinish directly restores the clickable
                // retry state instead of waiting out the remaining seconds.
                myCountDown.cancel();
                myCountDown.onFinish();
            }
        });
    }


    /**
     * 重置密码请求
     */
    private void isResetPassWord() {
        // Reset mode sends without checking the number's format, whatever the country field holds.
        String phoneNumber = et_phone_num.getText().toString().trim();
        request(phoneNumber);
    }

    /**
     * 是否注册请求
     */
    private void isRegister() {
        String phoneNumber = et_phone_num.getText().toString().trim();
        // The phone format check runs only when the country code field is empty or absent; any
        // code skips it.
        if (tv_cityCode == null || StringUtils.isEmpty(tv_cityCode.getText().toString().trim())) {
            if (!StringUtils.isPhoneNumberValid(phoneNumber)) {
                UIHelper.toastMessage(context, "手机号码不正确");
            } else {
                request(phoneNumber);
            }
        } else {
            request(phoneNumber);
        }

    }

    /**
     * 获取验证码请求
     *
     * @param phoneNumber
     */
    private void request(String phoneNumber) {
        // 60000 ms in total with a tick every 1000 ms. The button stays unclickable and shows the
        // remaining whole seconds until onFinish runs.
        myCountDown = new MyCountDown(60000, 1000);
        myCountDown.start();
        // Must run before the prefix check below, because it first resets cityCode to "86" and
        // only then reads the view.
        getCityCode();
        if (!StringUtils.equals(cityCode, "86")) {
            phoneNum = cityCode + phoneNumber;
        } else {
            phoneNum = phoneNumber;
        }
        // The toast appears before the network call is made, so it is shown even when the request
        // later fails.
        UIHelper.toastMessage(context, "验证码已发送");
        requestVerifyCode(phoneNum);
    }

    /**
     * 获取国家的代码
     */
    private void getCityCode() {
        cityCode = "86";
        if (tv_cityCode != null && !StringUtils.isEmpty(tv_cityCode.getText().toString())) {
            String text = tv_cityCode.getText().toString();
            // Keeps the text from the first "+" onward, then removes plus signs and trims.
            // Example: "China +86" gives "86", and "+852" gives "852". The text must contain a
            // "+".
            cityCode = text.substring(text.indexOf("+"), text.length()).replace("+", "").trim();
        }

    }

    /**
     * Drives the button's state. Each tick greys it out and shows the seconds left; finish
     * restores the yellow background, white text and clickability.
     */
    class MyCountDown extends CountDownTimer {

        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_get_verify_code.setClickable(true);
            btn_get_verify_code.setTextColor(context.getResources().getColor(R.color.white));
            btn_get_verify_code.setBackgroundResource(R.color.bg_yellow);
            btn_get_verify_code.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_verify_code.setClickable(false);
            btn_get_verify_code.setTextColor(context.getResources().getColor(R.color.font_black));
            btn_get_verify_code.setBackgroundResource(R.color.bg_grey);
            // Integer division truncates, so 42500 ms remaining shows "重新获取(42)".
            btn_get_verify_code.setText("重新获取" + "(" +
                    millisUntilFinished / 1000 + ")");
        }
    }
}
