/*
 * Runs the sign-up form: it collects an avatar, a real name, a home city, a phone number with an
 * SMS code, and a password, then hands a RegisterInfo to the next sign-up screen. Every edit in
 * the four text fields re-checks both the code-request button and the Next button. The city comes
 * from the location callbacks, a picker result or a SetCityEvent. The avatar passes through the
 * camera or album, a crop step and a saved file. Next runs ordered checks, then shows a real-name
 * reminder dialog whose confirm() builds and sends the registration data.
 */
package io.galvafen.xiaoyoulu.ui.activity.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.event.extend.OnSingleClickListener;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.FileUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.bean.Constants;
import io.galvafen.xiaoyoulu.entity.GpsStateInfo;
import io.galvafen.xiaoyoulu.entity.RegisterInfo;
import io.galvafen.xiaoyoulu.ui.activity.login.LoginActivity;
import io.galvafen.xiaoyoulu.ui.dialog.ReplacePictureDialog;
import io.galvafen.xiaoyoulu.ui.dialog.UserNameReminderDialog;
import io.galvafen.xiaoyoulu.ui.event.SetCityEvent;
import io.galvafen.xiaoyoulu.ui.listener.GetMessageCodeListener;
import io.galvafen.xiaoyoulu.ui.listener.GetVerifyCodeListener;
import io.galvafen.xiaoyoulu.ui.listener.GpsCityListener;
import io.galvafen.xiaoyoulu.ui.listener.MyLocationListener;
import io.galvafen.xiaoyoulu.ui.listener.ReplacePictureListener;
import io.galvafen.xiaoyoulu.ui.service.SmsObserver;
import io.galvafen.xiaoyoulu.util.PhotoUtil;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.File;
import java.util.ArrayList;

public class RegisterActivity extends BaseActivity implements GpsCityListener , CompoundButton.OnCheckedChangeListener , GetMessageCodeListener , ReplacePictureListener ,
        UserNameReminderDialog.ReminderDialogListener{
    private Logger logger = LoggerFactory.getLogger(RegisterActivity.class);
    //当前居住城市的requestCode
    private static final int LiveCity_ACTIVITY = 0;
    private LocationClient mLocationClient;
    private MyLocationListener myListener;
    private TextView btn_titleRight,tv_gps_city,tv_look_agreement,tv_city_code;
    private ImageButton ibtn_gps,btn_titleLeft;
    private EditText et_phone_num,et_verify_code,et_set_password,et_user_name;
    //上传图片
    private CircleImageView im_circle;
    private FrameLayout fl_ck;
    private Button btn_next,btn_get_message;
    private ProgressBar pg_gps_loading;
    private ImageView iv_action;
    private LinearLayout ll_live_city;
    private CheckBox ck_agreement_sure;
    private ArrayList<String> imagePthaList = new ArrayList<>();
    private ReplacePictureDialog replacePictureDialog;
    private File imageFile = null;
    private boolean isChecked=false,isGpsCity=false;
    private File file;
    private SmsObserver smsObserver;
    /**
     * Holds the code reported by the last successful code request; startnext compares the typed
     * code against it.
     */
    private int code = 1234;
    /**
     * The full number the last code was sent to; startnext requires the number built from the form
     * to equal it, so changing the number after requesting a code is rejected.
     */
    private String phoneNumber = "";
    /**
     * Matches one character in the CJK unified ideograph range U+4E00 to U+9FA5; it is applied one
     * character at a time by isChinaName.
     */
    private String regChina = "[\\u4e00-\\u9fa5]";
    private String regEnglish = "[A-Za-z]";
    /**
     * Opening font tag put before the user name in the reminder dialog, so the name shows in that
     * colour.
     */
    private String nameHtml = "<font color=\"#fe9015\">";
    private UserNameReminderDialog reminderDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        ll_live_city = (LinearLayout) findViewById(R.id.ll_live_city);
        btn_titleRight = (TextView) findViewById(R.id.btn_titleRight);
        btn_titleLeft = (ImageButton) findViewById(R.id.tv_titleLeft);
        btn_get_message = (Button) findViewById(R.id.btn_get_message);
        btn_next = (Button) findViewById(R.id.btn_next);
        ibtn_gps = (ImageButton) findViewById(R.id.ibtn_gps);
        iv_action = (ImageView) findViewById(R.id.iv_action);
        im_circle = (CircleImageView) findViewById(R.id.im_user_photo);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_set_password = (EditText) findViewById(R.id.et_set_password);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        tv_gps_city = (TextView) findViewById(R.id.tv_gps_city);
        pg_gps_loading = (ProgressBar) findViewById(R.id.pg_gps_loading);
        ck_agreement_sure = (CheckBox) findViewById(R.id.ck_agreement_sure);
        fl_ck = (FrameLayout) findViewById(R.id.fl_ck);
        // The location client and listener are created here and started in initData; the listener
        // is built with this activity, which implements the GPS city callbacks below.
        mLocationClient = new LocationClient(AppContext.getInstance());
        myListener = new MyLocationListener(this);
        tv_look_agreement = (TextView) findViewById(R.id.tv_look_agreement);
        // The code-request button stays disabled until isPhoneNumberValid accepts the typed
        // number.
        btn_get_message.setEnabled(false);
        tv_city_code = (TextView) findViewById(R.id.tv_city_code);
        // Passes this activity as the dialog listener, so its confirm() and clear() are called
        // back here.
        reminderDialog = new UserNameReminderDialog(RegisterActivity.this, "", false, RegisterActivity.this);
    }

    @Override
    protected void initListener() {
        // The code-request listener reads the number and area code from these views, and reports
        // back through getMessageCodeOnSuccess and getMessageCodeOnFailure.
        btn_get_message.setOnClickListener(new GetVerifyCodeListener(this, et_phone_num, tv_city_code,this,false));
        btn_titleLeft.setOnClickListener(onClick);
        btn_titleRight.setOnClickListener(onClick);
        ll_live_city.setOnClickListener(onClick);
        btn_next.setOnClickListener(onClick);
        im_circle.setOnClickListener(onClick);
        iv_action.setOnClickListener(onClick);
        // All four fields share one watcher, so any keystroke re-evaluates both the Next and the
        // code-request buttons.
        et_user_name.addTextChangedListener(onTextWatcher);
        et_verify_code.addTextChangedListener(onTextWatcher);
        et_set_password.addTextChangedListener(onTextWatcher);
        et_phone_num.addTextChangedListener(onTextWatcher);
        tv_look_agreement.setOnClickListener(onClick);
        fl_ck.setOnClickListener(onClick);
    }

    @Override
    protected void initData() {
        btn_next.setSelected(false);
        btn_next.setEnabled(false);
        // The SMS observer posts to handler, which fills the code field; it only listens between
        // onResume and onPause.
        smsObserver = new SmsObserver(this,handler);
        // setChecked flips the agreement box from its current state and refreshes the Next button.
        setChecked();
        XiaoYouLuUtil.openLocation(mLocationClient,myListener);
    }

    private OnSingleClickListener onClick = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_titleRight:
                    // Switching to login closes this screen, so going back from login does not
                    // return to a half-filled form.
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                    finish();
                    break;
                case R.id.tv_titleLeft:
                    finish();
                    break;

                // 设置头像
                case R.id.im_user_photo:
                    // Both the avatar image and the placeholder icon open the same picture dialog.
                    showReplacePictureDialog();
                    break;
                case R.id.iv_action:
                    showReplacePictureDialog();
                    break;
                case R.id.ll_live_city:
                    // The picked city returns in onActivityResult under LiveCity_ACTIVITY and is
                    // applied by setLiveCity.
                    startActivityForResult(new Intent(RegisterActivity.this, LiveCityHomeActitvity.class), LiveCity_ACTIVITY);
                    break;
                case R.id.fl_ck:
                    setChecked();
                    break;
                case R.id.tv_look_agreement:
                    startActivity(new Intent(RegisterActivity.this , UserProtocolActivity.class));
                    break;

                case R.id.btn_next:
                    startnext();
                    break;
            }
        }
    };
    private void showReplacePictureDialog(){
        // The dialog is built lazily and then reused, so repeated taps show one instance.
        if(replacePictureDialog == null){
            replacePictureDialog = new ReplacePictureDialog(this,this);
        }
        replacePictureDialog.show();
    }

    @Override
    public void gpsCityOnSuccess(String city) {
        setGpsCity(city,true);
        // Marking the city as located is one of the conditions setNextButtonState needs to enable
        // Next.
        isGpsCity=true;
    }

    @Override
    public void gpsCityOnFailure(String hint) {
        setGpsCity("定位失败",false);
        UIHelper.toastMessage(this,"定位城市失败,试试手动选择城市吧");
        // Clearing the flag keeps Next disabled until a city is picked by hand through setLiveCity
        // or onSetCityEvent.
        isGpsCity=false;
    }
    private void setGpsCity(String city ,boolean isOk){
        // Bundles the city text, success flag and the GPS icon, progress bar and location client
        // into one object for XiaoYouLuUtil.setGpsState, which is given the handler as well.
        GpsStateInfo info = new GpsStateInfo(city,isOk,tv_gps_city);
        info.setIbtnGps(ibtn_gps);
        info.setPgLoading(pg_gps_loading);
        info.setmLocationClient(mLocationClient);
        XiaoYouLuUtil.setGpsState(handler,info);

    }

    private TextWatcher onTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            setNextButtonState();
            // Runs after the Next check on every change, including changes in fields unrelated to
            // the phone number.
            isPhoneNumberValid();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 短信验证码自动填入
            if (msg.arg1 == 158857) {
                et_verify_code.getText().clear();
                et_verify_code.setText((String) msg.obj);
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        isChecked = b;
        setNextButtonState();
    }

    /**
     * 设置下一步
     */
    private void setNextButtonState(){
        // Next is enabled only when all five texts are non-empty, the agreement flag is set and a
        // city has been chosen; tv_gps_city may hold a failure message, so isGpsCity is what rules
        // out a failed location.
        if(!StringUtils.isEmpty(et_set_password.getText().toString()) && !StringUtils.isEmpty(et_user_name.getText().toString())
                && !StringUtils.isEmpty(et_verify_code.getText().toString()) &&
                !StringUtils.isEmpty(tv_gps_city.getText().toString()) && !StringUtils.isEmpty(et_phone_num.getText().toString())  && isChecked && isGpsCity ) {
            btn_next.setSelected(true);
            btn_next.setEnabled(true);
        } else {
            btn_next.setSelected(false);
            btn_next.setEnabled(false);
        }
    }

    /**
     * With an area code present the number must be 7 to 14 characters, for example 8 passes and 15
     * fails; without one it must be exactly 11. An empty field leaves the button as it was.
     */
    private void isPhoneNumberValid(){
        String phoneNum = et_phone_num.getText().toString();
        if(StringUtils.isNotEmpty(phoneNum)){
            if(StringUtils.isNotEmpty(tv_city_code.getText().toString())){
                if(phoneNum.length() > 6 && phoneNum.length()<15){
                    btn_get_message.setSelected(true);
                    btn_get_message.setEnabled(true);
                }else{
                    btn_get_message.setSelected(false);
                    btn_get_message.setEnabled(false);
                }
            }else{
                if(phoneNum.length() == 11){
                    btn_get_message.setSelected(true);
                    btn_get_message.setEnabled(true);
                }else{
                    btn_get_message.setSelected(false);
                    btn_get_message.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void getMessageCodeOnSuccess(int code,String phoneNumber) {
        this.code = code;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void getMessageCodeOnFailure(String hint) {
        UIHelper.toastMessage(this,hint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are sorted by request code: the city picker, the album picker, the camera and
        // the crop step.
        switch (requestCode){
            case LiveCity_ACTIVITY:
                setLiveCity(resultCode, data);
                break;
            // 设置头像(从相册选取)
            case Constants.REQUEST_MODE_ALBUM:
                if (resultCode == RESULT_OK) {
                    getAlbumImage(data);
                }
                break;
            case PhotoUtil.REQUEST_CODE_CAMERA:
                // A cancelled photo returns early, before the camera file is read.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The photo is read from the file that openCameo got from PhotoUtil.takePhoto,
                // saved to a temp file and sent to crop at 720; cropPhoto's return value becomes
                // the file the crop result reads.
                Bitmap bitmap = PhotoUtil.getRegularBitmap(file.getAbsolutePath());
                file = PhotoUtil.seveBitmapFile(bitmap, PhotoUtil.getTempFile());
                file = PhotoUtil.cropPhoto(RegisterActivity.this,
                        Uri.parse("file:///" + file.getPath()),
                        720);
                break;
            case PhotoUtil.REQUEST_CODE_CROP:
                // The crop result does not check resultCode; it uses file only if it is set and
                // exists on disk, and setUserPhoto then makes it the avatar.
                if (file != null && file.exists()) {
                    logger.e(file.getPath());
                    setUserPhoto(file);
                }
                break;
        }
    }

    /**
     * 获取相册返回数据
     * @param data
     */
    private void getAlbumImage(Intent data){
        // Each selected path that exists is scaled down, saved to a temp file and sent to crop;
        // with more than one path, file ends up holding the last one.
        ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
        for (int i = 0; i < mSelectPath.size(); i++) {
            if (FileUtils.checkFilePathExists(mSelectPath.get(i))) {
                Bitmap mBitmap = PhotoUtil.getSmallBitmap(mSelectPath.get(i));
                file = PhotoUtil.seveBitmapFile(mBitmap,PhotoUtil.getTempFile());

                // 通知剪切
                file = PhotoUtil.cropPhoto(RegisterActivity.this,
                        Uri.parse("file:///" + file.getPath()),
                        720);
            } else {
                UIHelper.toastMessage(this,getResources().getString(R.string.not_choose_photo));
            }
        }
    }

    /**
     * 设置用户头像
     */
    private void setUserPhoto(File mfile) {
        Bitmap bitmap = PhotoUtil.getRegularBitmap(mfile.getAbsolutePath());
        // imageFile is set only here; startnext refuses to go on and getRegisterData refuses to
        // send while it is null.
        imageFile = XiaoYouLuUtil.seveBitmapFile(bitmap);
        im_circle.setImageBitmap(bitmap);
        iv_action.setVisibility(View.GONE);
        im_circle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置居住城市
     * @param resultCode
     * @param data
     */
    private void setLiveCity(int resultCode , Intent data){
        if(resultCode == RESULT_OK){
            tv_gps_city.setText(data.getStringExtra("activity_result_data"));
            // Clearing the area code means a city from the picker is treated as domestic, so
            // isPhoneNumberValid then wants an 11-character number.
            tv_city_code.setText("");
            isGpsCity=true;
            setNextButtonState();
        }
    }

    private void startnext() {
        // Checks run in a fixed order and only the first failure is shown.
        if (imageFile == null){
            UIHelper.toastMessage(this,"请先设置头像");
        }else if(et_user_name.getText().toString().trim().length() < 2){
            UIHelper.toastMessage(this,"用户名不可以少于两位");
        }else if(!isChinaName(et_user_name.getText().toString()) && !isEnglishName(et_user_name.getText().toString())){
            UIHelper.toastMessage(this,"姓名只能是汉字或英文");
        }else if(!isGpsCity){
            UIHelper.toastMessage(this , "请先居住城市");
        }else if( Integer.parseInt(et_verify_code.getText().toString())!=code){
            UIHelper.toastMessage(this,"验证码错误");
        }else {
            // Builds the full number the same way getRegisterData does: the first character of the
            // area code is dropped and the local number appended, so "+1" and "5550100" give
            // "15550100".
            String phoneNum = tv_city_code.getText().toString();
            if (TextUtils.isEmpty(phoneNum))
                phoneNum = et_phone_num.getText().toString();
            else
                phoneNum = phoneNum.substring(1, phoneNum.length()) + et_phone_num.getText().toString();

            if (!StringUtils.equals(phoneNumber, phoneNum))
                UIHelper.toastMessage(this, "手机号与验证码不对应");
            else if (et_set_password.getText().toString().length() < 6)
                UIHelper.toastMessage(this, "登录密码不能低于6位");
            else if (et_set_password.getText().toString().length() > 14)
                UIHelper.toastMessage(this, "登录密码不能高于14位");
            else {
                // The dialog is shown first and then its text is reset and rebuilt, so reopening
                // it never stacks an old message.
                reminderDialog.show();
                reminderDialog.getReminderText().setText("");
                reminderDialog.getReminderText().append("请确定你所填写的“");
                reminderDialog.getReminderText().append(Html.fromHtml(nameHtml + et_user_name.getText().toString()));
                reminderDialog.getReminderText().append("”为本人真实姓名，一旦提交将不能修改。如非本人真实姓名，校友将无法准确找到你。");
            }
        }
    }
    /**
     * 获取注册填写信息
     */
    private void getRegisterData(){
        RegisterInfo info = new RegisterInfo();
        info.setCode(et_verify_code.getText().toString().trim());
        info.setPassWord(et_set_password.getText().toString().trim());
        info.setUserName(et_user_name.getText().toString().trim());
        info.setLiveCity(tv_gps_city.getText().toString().trim());
        //判断是否有区号
        if (StringUtils.isNotEmpty(tv_city_code.getText().toString())){
            String cityCode = tv_city_code.getText().toString();
            info.setPhoneNumber(cityCode.substring(1,cityCode.length()) + et_phone_num.getText().toString().trim());
        }else{
            info.setPhoneNumber(et_phone_num.getText().toString().trim());
        }
            // Registration data goes on only with an avatar file; the RegisterInfo travels to
            // UndergraduateSchoolActivity as an intent extra.
            if (imageFile != null) {
                info.setUserPhoto(imageFile);
                startActivity(new Intent(RegisterActivity.this, UndergraduateSchoolActivity.class).putExtra("intent_undergraduateSchool_data",info));
            }else{
                UIHelper.toastMessage(this,"头像上传失败");
            }
    }

    private void setChecked(){
        // Inverts the checkbox: unchecked becomes checked and checked becomes unchecked, and the
        // flag is written before the box so isChecked and the box agree.
        if (!ck_agreement_sure.isChecked()) {
            isChecked = true;
        } else {
            isChecked = false;
        }
        ck_agreement_sure.setChecked(isChecked);
        setNextButtonState();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close of this screen, including the title buttons, plays the slide-out animation.
        overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_bottom);
    }

    @Override
    public void openCameo() {
        // The returned file is where the camera writes; the REQUEST_CODE_CAMERA branch reads it
        // back.
        file = PhotoUtil.takePhoto(this);
    }

    @Override
    public void openAlbum() {
        // Opens the picker in single mode with imagePthaList; the choice comes back under
        // Constants.REQUEST_MODE_ALBUM.
        XiaoYouLuUtil.choosePicture(this, "1", Constants.MODE_SINGLE, imagePthaList);
    }

    @Subscribe
    public void onSetCityEvent(SetCityEvent city){
        tv_gps_city.setText(city.getCity());
        // A null code keeps whatever area code was shown before, while a non-null one is stored
        // with a leading "+", which later code strips off again.
        if(city.getCode() != null) {
            tv_city_code.setText("+"+city.getCode());
        }
        isGpsCity = true;
        setNextButtonState();
    }

    /**
     * 判断是否是中文
     * @param name
     * @return
     */
    private boolean isChinaName(String name){
        // Checks one character at a time and returns false at the first one outside the range; an
        // empty name returns true, but startnext has already required at least two characters.
        for(int i=0 ; i < name.length() ;i++){
            if(!name.substring(i , i + 1).matches(regChina)){
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否是英文
     *
     * @param name
     * @return
     */
    private boolean isEnglishName(String name){
        // Accepts only ASCII letters; spaces, digits and accented letters fail, so a two-word
        // English name is rejected.
        for(int i=0 ; i < name.length() ;i++){
            if(!name.substring(i,i+1).matches(regEnglish)){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 触摸隐藏键盘
         */
        View v =getCurrentFocus();
        // Focus is read before dispatch so the keyboard helper gets the view that was focused when
        // the touch began, and the touch is still delivered normally.
        boolean ret = super.dispatchTouchEvent(ev);
        XiaoYouLuUtil.hideKeyboard(this, ev, v);
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SMS observer listens only while this screen is in front; onPause removes it.
        smsObserver.rigeisterContentObser();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        smsObserver.unRigeisterContentObser();
        MobclickAgent.onPause(this);
    }

    @Override
    public void confirm() {
        // Reached only through the reminder dialog, after every check in startnext has passed.
        getRegisterData();
    }

    @Override
    public void clear() {

    }
}
