/*
 * Lets the user change their password through three text fields and one finish button. The
 * activity is the text watcher for all three fields, so any edit re-runs setBtnStatus, which
 * enables the button only while every field has text. A tap then checks the lengths and that both
 * new entries match before postEditPassword sends the current and new password through UserModule.
 * initView must run before initListener and initData, because both use the views it looks up.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.UpDateInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * Description:修改密码界面
 */
public class MyEditPassActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener {

    /**
     * Enabled and selected always change together, so the button's look and whether it responds
     * cannot drift apart.
     */
    private Button btn_accomplish_edit;
    private EditText ed_current_pass,ed_new_pass,ed_affirm_new_pass;   //填写当前密码       填写新密码           再次填写新密码

    @Override
    protected void beforeInitView() {
        // The layout must be set before initView, or its findViewById lookups find nothing.
        setContentView(R.layout.activity_my_edit_pass);
    }


    //初始化view
    @Override
    protected void initView() {
        ed_current_pass =(EditText) findViewById(R.id.ed_current_pass);
        ed_new_pass =(EditText) findViewById(R.id.ed_new_pass);
        ed_affirm_new_pass =(EditText) findViewById(R.id.ed_affirm_new_pass);
        btn_accomplish_edit =(Button) findViewById(R.id.btn_accomplish_edit);
    }

    //初始化监听器
    @Override
    protected void initListener() {
        // The same watcher serves all three fields, so an edit in any of them re-checks the
        // button.
        ed_current_pass.addTextChangedListener(this);
        ed_new_pass.addTextChangedListener(this);
        ed_affirm_new_pass.addTextChangedListener(this);
        btn_accomplish_edit.setOnClickListener(this);
    }

    //初始化数据
    @Override
    protected void initData() {
        // Starts disabled because every field is empty when the screen opens.
        btn_accomplish_edit.setSelected(false);
        btn_accomplish_edit.setEnabled(false);
    }

    //设置按钮样式
    private void setBtnStatus() {
        // Only checks for non-empty text, so one character in each field enables the button; the
        // length and match rules are left to onClick.
        if (!TextUtils.isEmpty(ed_current_pass.getText().toString()) && !TextUtils.isEmpty(ed_new_pass.getText().toString()) && !TextUtils.isEmpty(ed_affirm_new_pass.getText().toString())){
            btn_accomplish_edit.setSelected(true);
            btn_accomplish_edit.setEnabled(true);
        }else{
            btn_accomplish_edit.setSelected(false);
            btn_accomplish_edit.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Ignores s and reads the current text of all three fields, so it works no matter which
        // field changed.
        setBtnStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_accomplish_edit://点击完成按钮
                String current_pass = ed_current_pass.getText().toString();//获取当前密码
                String new_pass = ed_new_pass.getText().toString();//获取新密码
                String affirm_new_pass = ed_affirm_new_pass.getText().toString();//再次输入新密码
                // Bounds are inclusive, so lengths 6 and 14 pass and 5 or 15 show a toast. The
                // checks run in order (current length, new length, match), so only the first
                // failing rule is reported.
                if (current_pass.length()>=6 && current_pass.length()<=14){//判断密码长度
                    if (new_pass.length()>=6 && new_pass.length()<=14){//判断密码长度
                        // The request is sent only when the confirmation equals the new password.
                        if (StringUtils.equals(new_pass,affirm_new_pass)) {//判断两次输入的新密码是否相同
                            postEditPassword(current_pass, new_pass);
                        }else{
                            UIHelper.toastMessage(getAppContext(),"前后两次密码不相符，请重新确认！");
                        }
                    }else{
                        UIHelper.toastMessage(getAppContext(),"新密码不可以少于6位或高于14为位");
                    }
                }else{
                    UIHelper.toastMessage(getAppContext(),"当前密码不可以少于6位或高于14为位");
                }
                break;
        }
    }

    //网络请求修改密码接口
    private void postEditPassword(String current_pass,String new_pass){
        // onStart shows the loading view, and onSuccess with status 0 or onFailure hides it again.
        UserModule.postEditPassword(current_pass, new_pass, new HttpResponseListener() {
            @Override
            public void onStart() {
                super.onStart();
                UIHelper.showLoadingView(MyEditPassActivity.this, "正在保存....");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                UpDateInfo updateInfo = response.convert(UpDateInfo.class);//UpDateInfo类接受数据
                int status = updateInfo.getStatus(); //updateInfo.getStatus()  （0为成功）
                // Only status 0 reaches this branch, which toasts, hides the loading view and
                // finishes, returning to the previous screen.
                if (status==0){//0为成功
                    UIHelper.toastMessage(getAppContext(),"密码修改成功");
                    UIHelper.hideLoadingView();
                    finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(HttpError error) {
                UIHelper.toastMessage(getAppContext(),"密码修改失败，请重新点击确定");
                UIHelper.hideLoadingView();
                // Runs after the toast and after the loading view is hidden, with this activity
                // passed as the context for handling the error.
                XiaoYouLuUtil.isMoreLogin(MyEditPassActivity.this,error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause pair the analytics agent calls with the activity's lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
