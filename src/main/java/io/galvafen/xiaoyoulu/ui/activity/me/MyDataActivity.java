/*
 * Shows and edits the signed-in user's profile: name, phone, city, avatar, working status with job
 * details, and school history. All of it is read from the login user held by AppContext. Clicks
 * open dialogs or child activities, whose results come back through onActivityResult; that method
 * either redraws a section or sends an edit to the server through UserModule.postEditDate. A
 * changed avatar goes through a chain of steps: camera or album, then crop, then an upload token,
 * then the file upload, then saving the resulting URL as headimg. After a successful save the
 * shared user object is changed and stored again with setUser, and city edits can also arrive as a
 * SetCityEvent on the Otto bus.
 */
package io.galvafen.xiaoyoulu.ui.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.Config;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.FileUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.bean.Constants;
import io.galvafen.xiaoyoulu.dto.ImgUpLoadTokenDTO;
import io.galvafen.xiaoyoulu.entity.SchoolExperienceInfo;
import io.galvafen.xiaoyoulu.entity.UpDateInfo;
import io.galvafen.xiaoyoulu.entity.UserInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.register.LiveCityHomeActitvity;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.ui.dialog.ReplacePictureDialog;
import io.galvafen.xiaoyoulu.ui.dialog.StatusDialog;
import io.galvafen.xiaoyoulu.ui.event.DataChangesEvent;
import io.galvafen.xiaoyoulu.ui.event.SetCityEvent;
import io.galvafen.xiaoyoulu.ui.listener.GetUpLoadImageTokenListener;
import io.galvafen.xiaoyoulu.ui.listener.ReplacePictureListener;
import io.galvafen.xiaoyoulu.util.PhotoUtil;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the picture-dialog and upload-token listener interfaces so that ReplacePictureDialog
 * and XiaoYouLuUtil can call back into this screen for camera, album and token results.
 */
public class MyDataActivity extends BaseActivity implements View.OnClickListener, ReplacePictureListener, GetUpLoadImageTokenListener {
    private Logger logger = LoggerFactory.getLogger(MyDataActivity.class);
    private TextView tv_me_name, tv_me_phone_num, tv_me_status, tv_me_reside,
            tv_school_name, tv_classname, tv_department_name, tv_schoole_start_year, tv_school_grage, tv_my_industry, tv_my_unit, tv_my_office;
    private LinearLayout ll_me_education, ll_add_education, ll_edit_pass, ll_me_work, ll_me_basic_work, ll_me_reside, ll_edit_work;
    /**
     * Request codes for child activities; onActivityResult tells the flows apart by them, so each
     * must differ from the picture flow's codes.
     */
    private final static int EDIT_STATUS_ACTIVITY = 0;
    private final static int EDIT_CITY_ACTIVITY = 1;
    private final static int ADD_EDUCATION_ACTIVITY = 5;
    private Button btn_edit_work;
    /**
     * Index of the displayed working status: 0 at school, 1 employed, 2 job search, and -1 until
     * upWorking maps a known status string. StatusDialog gets it as the current selection, and it
     * is used to ignore picking the same status again.
     */
    private int current_status = -1;
    private RelativeLayout rl_me_basic_data, view_loading;
    private CircleImageView iv_me_head_portrait;
    private ReplacePictureDialog replacePictureDialog;
    /**
     * Passed to the picture chooser as its list of already selected paths.
     */
    private ArrayList<String> imagePathList = new ArrayList<>();
    /**
     * Shared across the avatar steps: first the camera target, then the saved and cropped output,
     * which is then uploaded and finally decoded for display.
     */
    private File file;
    /**
     * Set by setUserPhoto to a saved copy of the new avatar bitmap.
     */
    private File imageFile = null;
    private boolean isResult = true;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_my_data);
    }

    @Override
    protected void initView() {
        view_loading = (RelativeLayout) findViewById(R.id.view_loading);
        rl_me_basic_data = (RelativeLayout) findViewById(R.id.rl_me_basic_data);
        ll_edit_pass = (LinearLayout) findViewById(R.id.ll_edit_pass);
        ll_me_education = (LinearLayout) findViewById(R.id.ll_me_education);
        ll_add_education = (LinearLayout) findViewById(R.id.ll_add_education);
        ll_me_work = (LinearLayout) findViewById(R.id.ll_me_work);
        ll_me_basic_work = (LinearLayout) findViewById(R.id.ll_me_basic_work);
        ll_me_reside = (LinearLayout) findViewById(R.id.ll_me_reside);
        ll_edit_work = (LinearLayout) findViewById(R.id.ll_edit_work);
        tv_me_reside = (TextView) findViewById(R.id.tv_me_reside);
        tv_me_status = (TextView) findViewById(R.id.tv_me_status);
        btn_edit_work = (Button) findViewById(R.id.btn_edit_work);
        tv_my_industry = (TextView) findViewById(R.id.tv_my_industry);
        tv_my_unit = (TextView) findViewById(R.id.tv_my_unit);
        tv_my_office = (TextView) findViewById(R.id.tv_my_office);
        tv_me_name = (TextView) findViewById(R.id.tv_me_name);
        tv_me_phone_num = (TextView) findViewById(R.id.tv_me_phone_num);
        iv_me_head_portrait = (CircleImageView) findViewById(R.id.iv_me_head_portrait);
    }

    @Override
    protected void initListener() {
        rl_me_basic_data.setOnClickListener(this);
        ll_me_reside.setOnClickListener(this);
        ll_edit_pass.setOnClickListener(this);
        ll_add_education.setOnClickListener(this);
        ll_me_work.setOnClickListener(this);
        btn_edit_work.setOnClickListener(this);
        iv_me_head_portrait.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The name comes from getUserInfo, while the phone, city, avatar, status and schools come
        // from getLoginUser().getData().getUser().
        tv_me_name.setText(AppContext.getInstance().getUserInfo().getName());
        tv_me_phone_num.setText(AppContext.getInstance().getLoginUser().getData().getUser().getPhone() + " ");
        tv_me_reside.setText(AppContext.getInstance().getLoginUser().getData().getUser().getCity());
        GImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUser().getData().getUser().getHeadimg(), iv_me_head_portrait, XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_user_photo_loading));
        // Builds the work section before the school list; the loading overlay is hidden only after
        // both are drawn.
        upWorking();
        upEducation(AppContext.getInstance().getLoginUser().getData().getUser().getSchoolExperience());
        view_loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Tapping the basic-data row opens the change-picture dialog, while tapping the avatar
        // itself only shows it enlarged.
        switch (v.getId()) {
            case R.id.rl_me_basic_data:
                showReplacePictureDialog();
                break;
            case R.id.iv_me_head_portrait:
                PhotoUtil.zoomImg((ImageView) v, this, AppContext.getInstance().getLoginUser().getData().getUser().getHeadimg());
                break;
            case R.id.ll_me_reside:
                // The returned city comes back under EDIT_CITY_ACTIVITY as the extra
                // "activity_result_data".
                startActivityForResult(new Intent(this, LiveCityHomeActitvity.class).putExtra("city", getResources().getString(R.string.user_data)), EDIT_CITY_ACTIVITY);
                break;
            case R.id.ll_edit_pass:
                startActivity(new Intent(this, MyEditPassActivity.class));
                break;
            case R.id.ll_add_education:
                startActivityForResult(new Intent(this, AddEducationActivity.class), ADD_EDUCATION_ACTIVITY);
                break;
            case R.id.ll_me_work:
                showstatusDialog();
                break;
            case R.id.btn_edit_work:
                editWorking();
                break;
            default:
                break;
        }
    }

    /**
     * 选择状态的dialog
     */
    private void showstatusDialog() {
        // The callback acts only when the chosen index differs from current_status. Picking the
        // status already shown does nothing, so no confirmation or request is made.
        StatusDialog statusDialog = new StatusDialog(this, new StatusDialog.StatusDialogListener() {
            @Override
            public void setStatusa(int status, String statusName) {
                if (status != current_status) {
                    showReminderDialog(status, statusName);
                }
            }
        }, current_status);
        statusDialog.show();
    }

    /**
     * 编辑工作
     */
    private void editWorking() {
        // Prefills MyWorkingActivity with the current industry, company and position. It uses
        // EDIT_STATUS_ACTIVITY so that an OK result re-runs upWorking. It is also reached when the
        // user confirms a switch to status 1, so this class never posts "Employment" through
        // saveStatus.
        UserInfo user = AppContext.getInstance().getLoginUser().getData().getUser();
        Intent intent = new Intent(this, MyWorkingActivity.class).putExtra("intent_my_industry__data", user.getIndustry())
                .putExtra("intent_my_unit__data", user.getCompany()).putExtra("intent_my_office__data", user.getPosition());
        startActivityForResult(intent, EDIT_STATUS_ACTIVITY);
    }

    /**
     * Redraws the status and job rows from the shared user. Job texts are cleared first so any
     * status other than Employment shows them empty. For example "jobSearch" gives setWorking(2,
     * ...) and hides the job rows. An unknown status string leaves current_status and the label
     * unchanged. The DataChangesEvent(1109) is posted on every call, whatever the status.
     */
    private void upWorking() {
        initText();
        switch (AppContext.getInstance().getLoginUser().getData().getUser().getStatus()) {
            case "Employment"://就业中
                setWorking(1, "就业中");
                UserInfo user = AppContext.getInstance().getLoginUser().getData().getUser();
                tv_my_industry.setText(user.getIndustry());
                tv_my_unit.setText(user.getCompany());
                // An empty or missing position is shown as "未知" rather than blank; industry and
                // company are shown as stored.
                if (StringUtils.isNotEmpty(user.getPosition())) {
                    tv_my_office.setText(user.getPosition());
                } else {
                    tv_my_office.setText("未知");
                }
                break;
            case "atSchool"://在校
                setWorking(0, "在校生");
                break;
            case "jobSearch"://求职中
                setWorking(2, "已毕业求职中");
                break;
            default:
                break;
        }
        BusProvider.getInstance().post(new DataChangesEvent(1109));
    }

    private void initText() {
        tv_my_industry.setText("");
        tv_my_unit.setText("");
        tv_my_office.setText("");
    }

    /**
     * Job rows are visible only for status 1. Each branch checks the current visibility, so a call
     * changes the views only when their state must flip.
     */
    private void setWorking(int status,String statusName){
        current_status = status;
        tv_me_status.setText(statusName);
        if(status==1 && ll_me_basic_work.getVisibility() == View.GONE){
            ll_me_basic_work.setVisibility(View.VISIBLE);
            ll_edit_work.setVisibility(View.VISIBLE);
        }else if(status != 1 && ll_me_basic_work.getVisibility() == View.VISIBLE){
            ll_me_basic_work.setVisibility(View.GONE);
            ll_edit_work.setVisibility(View.GONE);
        }
    }

    /**
     * 更新学校信息
     */
    private void upEducation(List<SchoolExperienceInfo> schoolExperienceInfos) {
        ll_me_education.removeAllViews();
        for (int index = 0; index < schoolExperienceInfos.size(); index++) {
            if (index != 0) {
                View view = new View(this);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(getResources().getColor(R.color.line_light_grey));
                ll_me_education.addView(view);
                // The cast works only after addView: LinearLayout swaps the plain
                // ViewGroup.LayoutParams for its own type when the view is added. So the margin
                // must be set after adding, not before.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.font_10));
                view.setLayoutParams(lp);
            }
            //绘制学校数据
            View educationView = initEducationView(R.layout.item_school_data);
            // These fields are reassigned for each inflated item, so after the loop they point at
            // the last school's views.
            tv_school_name = (TextView) educationView.findViewById(R.id.tv_school_name);
            tv_classname = (TextView) educationView.findViewById(R.id.tv_classname);
            tv_department_name = (TextView) educationView.findViewById(R.id.tv_department_name);
            tv_schoole_start_year = (TextView) educationView.findViewById(R.id.tv_schoole_start_year);
            tv_school_grage = (TextView) educationView.findViewById(R.id.tv_school_grage);
            tv_school_name.setText(schoolExperienceInfos.get(index).getSchool());
            tv_classname.setText(schoolExperienceInfos.get(index).getClassName());
            tv_school_grage.setText("(" + schoolExperienceInfos.get(index).getGrade() + ")");
            tv_department_name.setText(schoolExperienceInfos.get(index).getDepartment());
            tv_schoole_start_year.setText(schoolExperienceInfos.get(index).getStartYear() + "级");
            ll_me_education.addView(educationView);
        }
    }

    private View initEducationView(int id) {
        // Inflated with no parent so each item can be added to ll_me_education by addView.
        return LayoutInflater.from(this).inflate(id, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled child screen changes nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_STATUS_ACTIVITY://编辑工作返回
                    upWorking();
                    break;
                case EDIT_CITY_ACTIVITY://编辑地址返回
                    // Sends the city to the server only when it differs from the one shown, which
                    // avoids a request when the same city is picked again.
                    if (!StringUtils.equals(tv_me_reside.getText().toString(), data.getStringExtra("activity_result_data"))) {
                        postEditCity(data.getStringExtra("activity_result_data"));
                    }
                    break;
                // The picture flow's request codes (album, camera, crop) must stay distinct from
                // 0, 1 and 5 above.
                case Constants.REQUEST_MODE_ALBUM://相册选择返回
                    if (resultCode == RESULT_OK) {
                        getAlbumImage(data);
                    }
                    break;
                case PhotoUtil.REQUEST_CODE_CAMERA://拍照返回
                    if (data == null && resultCode != RESULT_OK) {
                        return;
                    }
                    // Camera flow: file was set by openCameo; the photo is re-decoded, saved to a
                    // new temp file, then sent to crop at 720, and file now holds the crop output
                    // checked under REQUEST_CODE_CROP.
                    Bitmap bitmap = PhotoUtil.getRegularBitmap(file.getAbsolutePath());
                    file = PhotoUtil.seveBitmapFile(bitmap, PhotoUtil.getTempFile());
                    file = PhotoUtil.cropPhoto(this, Uri.parse("file:///" + file.getPath()), 720);
                    break;
                case PhotoUtil.REQUEST_CODE_CROP://裁剪完成后
                    // The upload starts only if crop output exists. The loading view shown here is
                    // hidden later in the upload or save callbacks.
                    if (file != null && file.exists()) {
                        UIHelper.showLoadingView(this, "正在上传...");
                        XiaoYouLuUtil.getUpLoadImageToken(this);
                    }
                    break;
                case ADD_EDUCATION_ACTIVITY://添加学历返回
                    // Redraws from the shared login user instead of reading anything from the
                    // result intent.
                    upEducation(AppContext.getInstance().getLoginUser().getData().getUser().getSchoolExperience());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog is built once and reused on later taps.
     */
    private void showReplacePictureDialog() {
        if (replacePictureDialog == null) {
            replacePictureDialog = new ReplacePictureDialog(this, this);
        }
        replacePictureDialog.show();
    }

    /**
     * Each selected path that exists is downscaled, saved to a temp file and sent to crop at 720,
     * so file ends up holding the last one. A missing path shows a "not chosen" toast instead. The
     * picker is opened in single mode from openAlbum.
     */
    private void getAlbumImage(Intent data) {
        ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
        for (int i = 0; i < mSelectPath.size(); i++) {
            if (FileUtils.checkFilePathExists(mSelectPath.get(i))) {
                Bitmap mBitmap = PhotoUtil.getSmallBitmap(mSelectPath.get(i));
                file = PhotoUtil.seveBitmapFile(mBitmap, PhotoUtil.getTempFile());
                file = PhotoUtil.cropPhoto(this, Uri.parse("file:///" + file.getPath()), 720);
            } else {
                UIHelper.toastMessage(this, getResources().getString(R.string.not_choose_photo));
            }
        }
    }

    /**
     * Decodes the uploaded file, keeps a saved copy in imageFile and shows the bitmap directly, so
     * the view does not wait for the new URL to load.
     */
    private void setUserPhoto(File file) {
        Bitmap bitmap = PhotoUtil.getRegularBitmap(file.getAbsolutePath());
        imageFile = XiaoYouLuUtil.seveBitmapFile(bitmap);
        iv_me_head_portrait.setImageBitmap(bitmap);
    }

    @Override
    public void openCameo() {
        // The file returned here is read back under REQUEST_CODE_CAMERA once the camera activity
        // returns.
        file = PhotoUtil.takePhoto(this);
    }

    @Override
    public void openAlbum() {
        // The selection returns under Constants.REQUEST_MODE_ALBUM as the "select_result" list
        // handled by getAlbumImage.
        XiaoYouLuUtil.choosePicture(this, "1", Constants.MODE_SINGLE, imagePathList);
    }

    @Override
    public void getImageTokenOnSuccess(final ImgUpLoadTokenDTO dto) {
        final String filename = XiaoYouLuUtil.getImageFileName();
        XiaoYouLuUtil.upLoadImage(file, filename, dto, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    final String photoUrl = "http://" + dto.getData().getDomain() + "/" + key;
                    upLoadUserHeadimg(photoUrl);
                } else {
                    // On a failed upload the loading view is hidden here, because no save request
                    // follows.
                    UIHelper.toastMessage(MyDataActivity.this, "上传失败");
                    UIHelper.hideLoadingView();
                }
            }
        });
    }

    private void upLoadUserHeadimg(final String photoUrl) {
        // Saves the new avatar URL as the "headimg" field.
        UserModule.postEditDate("headimg", photoUrl, null, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Only a response status of 0 updates the shared user, shows the new picture and
                // hides the loading view.
                if (response.convert(UpDateInfo.class).getStatus() == 0) {
                    AppContext.getInstance().getLoginUser().getData().getUser().setHeadimg(photoUrl);
                    AppContext.getInstance().setUser(AppContext.getInstance().getLoginUser());
                    setUserPhoto(file);
                    UIHelper.toastMessage(MyDataActivity.this, "上传成功");
                    UIHelper.hideLoadingView();
                    // Clears the app image directory once the avatar is saved, removing the temp
                    // files made during capture and crop.
                    FileUtils.deleteAllFile(Config.getImagePath());
                }
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                UIHelper.toastMessage(MyDataActivity.this, "上传失败");
                UIHelper.hideLoadingView();
                // The error is handed to isMoreLogin after the failure toast and after the loading
                // view is hidden.
                XiaoYouLuUtil.isMoreLogin(MyDataActivity.this, error);
            }
        });
    }

    /**
     * 确认修改状态的dialog
     *
     * @param status
     * @param statusName
     */
    private void showReminderDialog(final int status, String statusName) {
        // On confirm the index becomes the server value: 0 posts "atSchool" and 2 posts
        // "jobSearch". Index 1 opens editWorking so job details can be entered with the status.
        // Cancelling does nothing.
        XiaoYouLuUtil.showReminderDialog(this, String.format("确认修改状态为%s吗", statusName), new ReminderDialog.ReminderDialogListener() {
            @Override
            public void confirm() {
                switch (status) {
                    case 0:
                        saveStatus("atSchool", null);
                        break;
                    case 1:
                        editWorking();
                        break;
                    case 2:
                        saveStatus("jobSearch", null);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void clear() {
            }
        });
    }

    /**
     * Posts the new status string. The loading view is shown in onStart and hidden in onFinish, so
     * it is removed on success and on failure alike.
     */
    private void saveStatus(final String status, UserInfo userInfo) {
        UserModule.postEditDate("status", status, userInfo, new HttpResponseListener() {
            @Override
            public void onStart() {
                super.onStart();
                UIHelper.showLoadingView(MyDataActivity.this, "正在保存....");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // On status 0 the new status is stored and company, industry and position are set
                // to null, since job details are shown only for Employment. The user is saved
                // again and the section is redrawn.
                if (response.convert(UpDateInfo.class).getStatus() == 0) {
                    AppContext.getInstance().setUser(AppContext.getInstance().getLoginUser());
                    AppContext.getInstance().getLoginUser().getData().getUser().setStatus(status);
                    UserInfo user = AppContext.getInstance().getLoginUser().getData().getUser();
                    user.setCompany(null);
                    user.setIndustry(null);
                    user.setPosition(null);
                    AppContext.getInstance().setUser(AppContext.getInstance().getLoginUser());
                    upWorking();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(MyDataActivity.this, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UIHelper.hideLoadingView();
            }
        });
    }

    /**
     * 保存修改的地址
     *
     * @param cityName
     */
    private void postEditCity(final String cityName) {
        // Posts the new city. Unlike the status and avatar saves, onSuccess does not check the
        // response status before updating the shared user and the label.
        UserModule.postEditDate("city", cityName, null, new HttpResponseListener() {
            @Override
            public void onStart() {
                super.onStart();
                UIHelper.showLoadingView(MyDataActivity.this, "正在保存...");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // The city is written into the shared user and saved, so later reads in this
                // screen and in initData see it.
                AppContext.getInstance().getLoginUser().getData().getUser().setCity(cityName);
                AppContext.getInstance().setUser(AppContext.getInstance().getLoginUser());
                tv_me_reside.setText(cityName);
                UIHelper.toastMessage(MyDataActivity.this, "居住地修改完成");
                UIHelper.hideLoadingView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UIHelper.hideLoadingView();
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(MyDataActivity.this, error);
            }
        });

    }

    /**
     * A city can also arrive on the event bus; it goes through the same check against the
     * displayed city before posting.
     */
    @Subscribe
    public void onSetCityEvent(SetCityEvent city) {
        if (!StringUtils.equals(tv_me_reside.getText().toString(), city.getCity())) {
            postEditCity(city.getCity());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
