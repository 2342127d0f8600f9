/*
 * Shows a schoolmate's profile and the actions on it: send a friend request, send a message, zoom
 * the avatar or share the profile. initData reads the extras and calls showUserInfo, which fetches
 * the profile through UserModule.getSchoolFellowInfo. handlerSchoolFellowInfoDTO fills the views
 * and keeps the loaded values in fields that the click handlers read later. isFriend then decides
 * what the add-friend row does: it is hidden on one's own profile, opens MessageBoxActivity for a
 * friend, or opens AuthenticationActivity with this screen's bundle. That bundle carries the
 * friendship flag written after loading. The share dialog is built once and builds its payloads
 * from the loaded profile when a target is chosen.
 */
package io.galvafen.xiaoyoulu.ui.activity.schoolfellow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.SchoolFellowInfoDTO;
import io.galvafen.xiaoyoulu.entity.ListUserInfo;
import io.galvafen.xiaoyoulu.entity.SchoolExperienceInfo;
import io.galvafen.xiaoyoulu.entity.SchoolFellowInfo;
import io.galvafen.xiaoyoulu.entity.ShareInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.message.MessageBoxActivity;
import io.galvafen.xiaoyoulu.ui.adapter.SchoolExperienceListAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.ShareDialog;
import io.galvafen.xiaoyoulu.util.PhotoUtil;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

import ui.AdjustListView;

/**
 * 校友信息页面
 */
public class SchoolmateInfoActivity extends BaseActivity implements View.OnClickListener {
  private Logger logger = LoggerFactory.getLogger(SchoolmateInfoActivity.class);

  private TextView action_back;
  private ImageView iv_avatar;
  private ImageView iv_add_friend;
  private TextView tv_name;
  private TextView tv_user_live_city;
  private TextView tv_status;
  private TextView tv_company;
  private TextView tv_job_position;
  private TextView tv_industry;
  private TextView tv_add_friend;
  private TextView tv_title;

  private LinearLayout ll_add_friend;
  private LinearLayout ll_company;
  private LinearLayout ll_positon;
  private LinearLayout ll_industry;
  private LinearLayout ll_status;

  private AdjustListView lv_school_experience;

  private View view_loading;
  private View view_load_failure;

  private Button btn_reload;

  private List<SchoolExperienceInfo> schoolExperienceEnities;

  private SchoolExperienceListAdapter schoolExperienceListAdapter;

  private ImageButton btn_titleRight;

  private Bundle bundle;

  private String userid;// 查看的用户ID
  private String touserId;

  private SchoolFellowInfo info;
  private ShareDialog shareDialog;

  /* 当前查看的校友信息 */
  private String fromUserId;
  /**
   * Each screen keeps the profile it loaded, so the avatar zoom and send-message use this screen's
   * profile even when another profile screen was opened since.
   */
  private String fromUserName;
  private String fromUserHeadImg;



  @Override
  protected void beforeInitView() {
    setContentView(R.layout.activity_schoolfellow_info);
  }

  @Override
  protected void initView() {

    ll_add_friend = (LinearLayout) findViewById(R.id.ll_add_friend);
    iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
    tv_name = (TextView) findViewById(R.id.tv_name);
    tv_user_live_city = (TextView) findViewById(R.id.tv_user_live_city);
    tv_status = (TextView) findViewById(R.id.tv_status);
    tv_company = (TextView) findViewById(R.id.tv_company);
    tv_job_position = (TextView) findViewById(R.id.tv_job_position);
    tv_industry = (TextView) findViewById(R.id.tv_industry);

    ll_company = (LinearLayout) findViewById(R.id.ll_company);
    // The company, position and industry rows stay hidden unless setWorkingState finds a status
    // other than "atSchool" or "jobSearch".
    ll_company.setVisibility(View.GONE);
    ll_positon = (LinearLayout) findViewById(R.id.ll_position);
    ll_positon.setVisibility(View.GONE);
    ll_industry = (LinearLayout) findViewById(R.id.ll_industry);
    ll_industry.setVisibility(View.GONE);
    ll_status = (LinearLayout) findViewById(R.id.ll_status);

    lv_school_experience = (AdjustListView) findViewById(R.id.lv_school_experience);
    tv_add_friend = (TextView) findViewById(R.id.tv_add_friend);
    iv_add_friend = (ImageView) findViewById(R.id.iv_add_friend);
    view_loading = findViewById(R.id.view_loading);
    view_load_failure = findViewById(R.id.view_load_failure);
    // The failure view stays hidden until a fetch fails, and btn_reload inside it retries the
    // fetch.
    view_load_failure.setVisibility(View.GONE);
    btn_reload = (Button) findViewById(R.id.btn_reload);
    btn_titleRight = (ImageButton) findViewById(R.id.btn_titleRight);


    schoolExperienceListAdapter = new SchoolExperienceListAdapter(getAppContext());
    lv_school_experience.setAdapter(schoolExperienceListAdapter);
    action_back = (TextView) findViewById(R.id.action_back);
    tv_title = (TextView) findViewById(R.id.tv_title);
    // Makes the avatar focusable in touch mode and requests focus for it when the screen opens.
    iv_avatar.setFocusable(true);
    iv_avatar.setFocusableInTouchMode(true);
    iv_avatar.requestFocus();
  }

  @Override
  protected void initListener() {
    // ll_add_friend gets no listener here; isFriend attaches one after the profile loads, so the
    // row does nothing until then.
    btn_reload.setOnClickListener(this);
    iv_avatar.setOnClickListener(this);
    btn_titleRight.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    // The caller passes the back-button label, and "我的好友" also switches the title to the
    // friend-info text.
    String action_back_text = getIntent().getStringExtra("activity_result_data");
    action_back.setText(action_back_text);
    bundle = this.getIntent().getExtras();
    // "toUserId" is only passed on to the message screen as "to_user_data".
    touserId = (String) bundle.get("toUserId");
    // This id is compared with the logged-in user in isFriend; showUserInfo reads the same extra
    // again on its own.
    userid = bundle.getString("id");
    ll_add_friend.setSelected(true);
    showUserInfo();
    if (StringUtils.equals(action_back_text, "我的好友")) {
      tv_title.setText("好友信息");
    }
  }

  private void showUserInfo() {
    String userid = bundle.getString("id");
    // Also called from btn_reload; onStart hides the failure view before showing the loading view.
    UserModule.getSchoolFellowInfo(userid, new HttpResponseListener() {
      @Override
      public void onStart() {
        super.onStart();
        view_load_failure.setVisibility(View.GONE);
        view_loading.setVisibility(View.VISIBLE);
      }

      @Override
      public void onSuccess(HttpResponse response) {
        // A null DTO is ignored by handlerSchoolFellowInfoDTO, so the views keep their initial
        // state.
        SchoolFellowInfoDTO dto = response.convert(SchoolFellowInfoDTO.class);
        handlerSchoolFellowInfoDTO(dto);
      }

      @Override
      public void onFailure(HttpError error) {
        super.onFailure(error);
        view_load_failure.setVisibility(View.VISIBLE);
        XiaoYouLuUtil.isMoreLogin(SchoolmateInfoActivity.this, error);
      }

      @Override
      public void onFinish() {
        super.onFinish();
        view_loading.setVisibility(View.GONE);
      }
    });
  }

  private void handlerSchoolFellowInfoDTO(SchoolFellowInfoDTO dto) {
    if (dto != null) {
      info = dto.getData();
      setWorkingState(info);
      isFriend(dto.getData().getIs_friends());// 是否是好友
      // The flag is written into the same bundle that is later copied into the
      // AuthenticationActivity intent, so its value at click time decides whether that screen
      // posts the note.
      bundle.putString("isFriends", dto.getData().getIs_friends());// 是否验证过
      tv_name.setText(dto.getData().getName());
      fromUserId = dto.getData().getId();
      fromUserName = dto.getData().getName();
      fromUserHeadImg = dto.getData().getHeadimg();
      tv_user_live_city.setText(dto.getData().getCity());
      GImageLoader.getInstance().displayImage(fromUserHeadImg, iv_avatar,
          XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
      schoolExperienceEnities = dto.getData().getSchoolExperience();
      // addAll appends to whatever the adapter already holds, then notifyDataSetChanged redraws
      // the list.
      schoolExperienceListAdapter.addAll(schoolExperienceEnities);
      schoolExperienceListAdapter.notifyDataSetChanged();
    }
  }

  private void setWorkingState(SchoolFellowInfo data) {
    // Only "atSchool" and "jobSearch" are shown as a status label. Any other value, including
    // null, hides the status row and shows company, position and industry, with "未知" for an empty
    // position.
    if (StringUtils.equals(data.getStatus(), "atSchool")) {// 在校生
      tv_status.setText("在校生");
    } else if (StringUtils.equals(data.getStatus(), "jobSearch")) {// 求职中
      tv_status.setText("求职中");
    } else {
      ll_status.setVisibility(View.GONE);
      tv_status.setText("就业中");
      ll_company.setVisibility(View.VISIBLE);
      ll_positon.setVisibility(View.VISIBLE);
      ll_industry.setVisibility(View.VISIBLE);
      tv_company.setText(data.getCompany());
      if (StringUtils.isEmpty(data.getPosition())) {
        tv_job_position.setText("未知");
      } else {
        tv_job_position.setText(data.getPosition());
      }
      tv_industry.setText(data.getIndustry());
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_titleRight:
        showShareDialog();
        break;

      case R.id.iv_avatar:
        // Before the profile loads, fromUserHeadImg is still null when it is passed to zoomImg.
        PhotoUtil.zoomImg((ImageView) v, this, fromUserHeadImg);
        break;

      // This case is reached only after isFriend has registered this activity as the row's
      // listener for a non-friend.
      case R.id.ll_add_friend:
        Intent intent = new Intent(getAppContext(), AuthenticationActivity.class);
        // putExtras copies the bundle, which holds "id", "toUserId" and, once loaded, "isFriends".
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
        break;

      case R.id.btn_reload:
        showUserInfo();
        break;

      default:
        break;
    }
  }

  /**
   * 根据是否是好友更新UI
   */
  private void isFriend(String isfriend) {
    // Viewing one's own profile hides the row, whatever the friendship flag says.
    if (StringUtils.equals(userid, AppContext.getInstance().getUserID())) {// 自己页面
      ll_add_friend.setVisibility(View.GONE);
    } else if (StringUtils.equals(isfriend, "1")) {// 已是好友
      ll_add_friend.setOnClickListener(sendMessage);
      tv_add_friend.setText("发送消息");
      iv_add_friend.setVisibility(View.GONE);
    } else {
      ll_add_friend.setOnClickListener(this);
    }
  }

  /**
   * 发送消息
   */
  private View.OnClickListener sendMessage = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The message screen receives the loaded profile's id and name; touserId from the extras
      // goes separately as "to_user_data".
      ListUserInfo listUserInfo = new ListUserInfo();
      listUserInfo.setId(fromUserId);
      listUserInfo.setName(fromUserName);
      Intent intent = new Intent(getAppContext(), MessageBoxActivity.class);
      intent.putExtra("from_user_data", listUserInfo);
      intent.putExtra("to_user_data", touserId);
      // RESULT_OK is set before finish so that a caller that started this screen for a result sees
      // success.
      setResult(Activity.RESULT_OK);
      startActivity(intent);
      finish();
    }
  };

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



  private void showShareDialog() {
    // Nothing is shared until the profile has loaded; the share builders read info.
    if (info == null) {
      return;
    }
    // The dialog is created once; its callbacks call the share builders on each tap, so they read
    // info as it is at that moment.
    if (shareDialog == null) {
      shareDialog =
          new ShareDialog(this, "分享这位校友的名片", new ShareDialog.ShareDialogListener() {
            @Override
            public void shareWechatmoments() {
              // The moments payload is built by getMomentShareInfo, which sets no content text,
              // unlike the chat and QQ payloads.
              XiaoYouLuUtil.doShare(SchoolmateInfoActivity.this, getMomentShareInfo(),
                  WechatMoments.NAME);
            }

            @Override
            public void shareWechat() {
              XiaoYouLuUtil.doShare(SchoolmateInfoActivity.this, getShareInfo(), Wechat.NAME);
            }

            @Override
            public void shareQQ() {
              XiaoYouLuUtil.doShare(SchoolmateInfoActivity.this, getShareInfo(), QQ.NAME);
            }
          });
    }
    shareDialog.show();
  }

  /**
   * 获取分享对象
   */
  private ShareInfo getShareInfo() {
    ShareInfo shareInfo = new ShareInfo();
    shareInfo.setTitle("分享校友的名片");
    shareInfo.setContent(getContent());
    shareInfo.setUrl(info.getShareUrl());
    shareInfo.setImageUrl(info.getHeadimg());
    return shareInfo;
  }

  /**
   * Same as getShareInfo but without the content text.
   */
  private ShareInfo getMomentShareInfo() {
    ShareInfo shareInfo = new ShareInfo();
    shareInfo.setTitle("分享校友的名片");
    shareInfo.setUrl(info.getShareUrl());
    shareInfo.setImageUrl(info.getHeadimg());
    return shareInfo;
  }

  /**
   * 获取内容
   */
  private String getContent() {
    String content = info.getName();
    // Company and position are added only for the exact status "Employment", although
    // setWorkingState treats any unlisted status as employed.
    if (StringUtils.equals(info.getStatus(), "Employment")) {
      content = content + "\n" + info.getCompany();
      if (!StringUtils.isEmpty(info.getPosition())) {
        content = content + "\n" + info.getPosition();
      }
    }
    // This reads the first school experience only, when there is one.
    if (!info.getSchoolExperience().isEmpty()) {
      // For example, name "A", status "atSchool" and one experience give
      // "A\n<department>\n<startYear>级\n在校生".
      content =
          content + "\n" + info.getSchoolExperience().get(0).getDepartment() + "\n"
              + info.getSchoolExperience().get(0).getStartYear() + "级";
    }
    if (StringUtils.equals(info.getStatus(), "atSchool")) {
      content = content + "\n" + "在校生";
    } else if (StringUtils.equals(info.getStatus(), "jobSearch")) {
      content = content + "\n" + "求职中";
    }
    return content;
  }


}
