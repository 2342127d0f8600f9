/*
 * Lets the user write a short verification note and send a friend request for the user whose "id"
 * arrives in the intent extras. The init hooks build the view, attach the click listeners and a
 * text watcher, and then read the extras. The watcher keeps a remaining-character counter and the
 * send button's state in step with the 50-character cap. Pressing send goes through
 * isPassVerification, which either posts the note with UserModule.postAuthentication or shows a
 * timed loading view. Each of these paths ends in finish(), which adds the slide-out animation.
 */
package io.galvafen.xiaoyoulu.ui.activity.schoolfellow;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.AuthenticationDTO;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import ui.Button;

/**
 * Do : 发送验证界面
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
  private Logger logger = LoggerFactory.getLogger(AuthenticationActivity.class);

  private ImageButton btn_authentication_cancel;
  private EditText et_authentication_words;
  private TextView tv_authentication_count;
  private TextView tv_authentication;
  private Button btn_authentication_send;
  private Bundle bundle;
  private String isFriends;
  private AuthenticationDTO authenticationDTO;



  @Override
  protected void beforeInitView() {
    setContentView(R.layout.activity_authentication_or_comment);
  }

  @Override
  protected void initView() {
    btn_authentication_cancel = (ImageButton) findViewById(R.id.btn_authentication_cancel);
    et_authentication_words = (EditText) findViewById(R.id.et_authentication_words);
    tv_authentication_count = (TextView) findViewById(R.id.tv_authentication_count);
    tv_authentication = (TextView) findViewById(R.id.tv_authentication);
    btn_authentication_send = (Button) findViewById(R.id.btn_authentication_send);
    // The button starts selected and enabled even with an empty field, because the watcher only
    // updates it after the first edit; an empty submit is still caught in actionSendAddMessage.
    btn_authentication_send.setSelected(true);
    btn_authentication_send.setEnabled(true);

  }

  @Override
  protected void initListener() {
    btn_authentication_cancel.setOnClickListener(this);
    btn_authentication_send.setOnClickListener(this);
    et_authentication_words.addTextChangedListener(textWatcher);
  }

  @Override
  protected void initData() {
    bundle = this.getIntent().getExtras();
    // The value is absent, and so null, unless the profile screen wrote it into the bundle before
    // starting this screen.
    isFriends = bundle.getString("isFriends");
    tv_authentication.setText("好友验证");
    // Moves the cursor to the end of any text already in the field.
    et_authentication_words.setSelection(et_authentication_words.getText().length());
    // The cap of 50 must match the 50 used by the counter in afterTextChanged, or the counter will
    // show a wrong remaining count.
    et_authentication_words.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_authentication_cancel:
        finish();
        break;
      case R.id.btn_authentication_send:
        isPassVerification();
        break;

      default:
        break;
    }

  }

  /**
   * Do : 不需要验证
   */
  private void actionSendAddMessage() {
    // This check is untrimmed, but whitespace-only text has already disabled the button through
    // isBtnState.
    String msg = et_authentication_words.getText().toString();
    if (StringUtils.isEmpty(msg)) {
      show("请填写验证信息!");
    } else {
      sendMessage(msg);
    }
  }

  private void sendMessage(String msg) {
    // "id" is the viewed user's id, carried over in the profile screen's bundle.
    String id = bundle.getString("id");
    UserModule.postAuthentication(id, msg, new HttpResponseListener() {
      @Override
      public void onStart() {
        super.onStart();
        UIHelper.showLoadingView(AuthenticationActivity.this, "正在发送");
      }

      @Override
      public void onSuccess(HttpResponse response) {
        UIHelper.toastMessage(getAppContext(), "发送成功", 1000);
        // The converted response is stored, but the screen finishes right after, so nothing here
        // reads it.
        authenticationDTO = response.convert(AuthenticationDTO.class);
        finish();
      }

      @Override
      public void onFailure(HttpError error) {
        super.onFailure(error);
        // The error goes to isMoreLogin, and the screen closes on failure as well as on success.
        XiaoYouLuUtil.isMoreLogin(AuthenticationActivity.this, error);
        finish();
      }

      @Override
      public void onFinish() {
        super.onFinish();
        // Hides the loading view shown in onStart, whether the request succeeded or failed.
        UIHelper.hideLoadingView();
      }
    });
  }

  private TextWatcher textWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
      // For example, 12 typed characters give "剩余38字".
      tv_authentication_count.setText("剩余" + (50 - s.length()) + "字");
      isBtnState();
    }
  };

  /**
   * 改变btn状态
   */
  private void isBtnState() {
    // Trimming makes whitespace-only input count as empty, so such text disables the button.
    String msg = et_authentication_words.getText().toString().trim();
    if (!StringUtils.isEmpty(msg)) {
      btn_authentication_send.setSelected(true);// btn状态
      btn_authentication_send.setEnabled(true);
    } else {
      btn_authentication_send.setSelected(false);// btn状态
      btn_authentication_send.setEnabled(false);
    }
  }


  /**
   * 是否需要验证
   */
  private void isPassVerification() {

    // isFriends holds the "isFriends" extra that SchoolmateInfoActivity copied into the bundle. If
    // it is null or empty, the message goes to the server. Any other value sends no request: the
    // screen only shows a loading view, reports success after two seconds and closes.
    if (StringUtils.isEmpty(isFriends)) {

      actionSendAddMessage();
    } else {

      UIHelper.showLoadingView(this, "正在发送");
      onHideLoading();
    }
  }

  /**
   * 延迟关闭loading
   */
  private void onHideLoading() {
    // The runnable is posted on the app-wide handler and runs after 2000 ms. It hides the loading
    // view, shows a toast and closes this screen.
    AppContext.handle.postDelayed(new Runnable() {
      @Override
      public void run() {
        UIHelper.hideLoading();
        UIHelper.toastMessage(AuthenticationActivity.this, "已发送成功");
        finish();
      }
    }, 2 * 1000);
  }


  private void show(String text) {
    UIHelper.toastMessage(this, text, Toast.LENGTH_SHORT);
  }

  @Override
  public void finish() {
    super.finish();
    // Every close path in this screen goes through here, so the slide-out exit animation is always
    // applied.
    overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_bottom);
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
