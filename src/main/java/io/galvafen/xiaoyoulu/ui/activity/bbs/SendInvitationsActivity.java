/*
 * Lets the user write a new forum post: pick a section, enter a title and body, attach up to three
 * images from the camera or album, and submit. Sending validates the text first. With no images it
 * posts at once; otherwise it fetches one upload token and uploads the images one at a time from
 * the last index down to zero, storing each returned URL on its entry, and the final upload
 * triggers the post request. The send button is re-evaluated on every text change and after each
 * image result. Leaving through back or the title button asks for confirmation unless nothing was
 * entered.
 */
package io.galvafen.xiaoyoulu.ui.activity.bbs;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.Config;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.FileUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.bean.Constants;
import io.galvafen.xiaoyoulu.dto.BbsColumnDTO;
import io.galvafen.xiaoyoulu.dto.ImgUpLoadTokenDTO;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.AddImageAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.BbsSectionListDialog;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.ui.dialog.ReplacePictureDialog;
import io.galvafen.xiaoyoulu.ui.event.BbsDeleteImageEvent;
import io.galvafen.xiaoyoulu.ui.listener.GetUpLoadImageTokenListener;
import io.galvafen.xiaoyoulu.ui.listener.ReplacePictureListener;
import io.galvafen.xiaoyoulu.util.PhotoUtil;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Functions:发表帖子页面
 */
public class SendInvitationsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        TextWatcher, ReplacePictureListener, ReminderDialog.ReminderDialogListener, BbsSectionListDialog.BbsSectionListListenter {

    private GridView gv_add_image;
    /**
     * Holds the token fetched for the first upload so the rest of the chain reuses it without a
     * new request.
     */
    private ImgUpLoadTokenDTO imgUpLoadTokenDTO;
    private AddImageAdapter addImageAdapter;
    private ReplacePictureDialog replacePictureDialog;
    private BbsSectionListDialog bbsSectionListDialog;
    private ReminderDialog reminderDialog;
    /**
     * The same list object is handed to addImageAdapter, so add/remove here plus
     * notifyDataSetChanged updates the grid; the upload chain also writes URLs into these entries
     * before posting.
     */
    private List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
    private ArrayList<String> imagePathList = new ArrayList<String>();
    private ImageButton btn_titleLeft;
    private EditText et_title, et_content;
    private Button btn_send_post;
    private Logger logger = LoggerFactory.getLogger(SendInvitationsActivity.class);
    private TextView tv_text_length, tv_section;
    private File file;//调用系统拍照的file
    /**
     * Starts as the id of the section passed in the intent and is replaced whenever a section is
     * picked in the dialog; this is the id sent with the post.
     */
    private String bbsId;
    /**
     * Cursor of the upload chain, counting down from size-1 to 0.
     */
    private int imageListIndex = 0;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_send_post);
    }

    @Override
    protected void initView() {
        gv_add_image = (GridView) findViewById(R.id.gv_image);
        btn_titleLeft = (ImageButton) findViewById(R.id.btn_titleLeft);
        tv_section = (TextView) findViewById(R.id.tv_section);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_text_length = (TextView) findViewById(R.id.tv_text_length);
        btn_send_post = (Button) findViewById(R.id.btn_send_post);
        addImageAdapter = new AddImageAdapter(this, imageInfoList);
        replacePictureDialog = new ReplacePictureDialog(this, this);
        reminderDialog = new ReminderDialog(this, "确定要放弃编辑吗", false, this);
        // The launching intent must carry the section extra, otherwise getIntentBbsData returns
        // null and this call throws.
        bbsId = getIntentBbsData().getId();
        // Receives every section plus the current id; a pick comes back through
        // setBbsSectionDataListenter.
        bbsSectionListDialog = new BbsSectionListDialog(this, getIntentBbsListData(), bbsId, this);

    }

    @Override
    protected void initListener() {
        XiaoYouLuUtil.initSensitiveData();
        gv_add_image.setOnItemClickListener(this);
        // One watcher serves both fields, so typing in either recomputes the button state and the
        // remaining-length counter.
        et_content.addTextChangedListener(this);
        et_title.addTextChangedListener(this);
        btn_titleLeft.setOnClickListener(this);
        btn_send_post.setOnClickListener(this);
        tv_section.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        gv_add_image.setAdapter(addImageAdapter);
        // The button starts disabled until setBtnBackgroundState finds a title together with
        // content or an image.
        btn_send_post.setSelected(false);
        btn_send_post.setEnabled(false);
        setSendPostData(getIntentBbsData());
    }

    /**
     * 获取intent 传过来的帖子数据
     */
    private BbsColumnDTO.BbsColumnInfo getIntentBbsData() {
        return (BbsColumnDTO.BbsColumnInfo) getIntent().getSerializableExtra("activity_intent_post_list_info");
    }

    /**
     * 获取intent 传过来的帖子数据(所有帖子版块)
     */
    private List<BbsColumnDTO.BbsColumnInfo> getIntentBbsListData() {
        return (List<BbsColumnDTO.BbsColumnInfo>) getIntent().getSerializableExtra("activity_intent_bbs_post_list");
    }

    private void setSendPostData(BbsColumnDTO.BbsColumnInfo bbsInfo) {
        if (bbsInfo != null) {
            tv_section.setText(bbsInfo.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With fewer than three images, the last grid position opens the picture source dialog;
        // any other tap, and every tap once three images are attached, opens the preview at that
        // position.
        if (imageInfoList.size() != 3 && position == addImageAdapter.getCount() - 1) {
            replacePictureDialog.show();
        } else {
            XiaoYouLuUtil.actionPreviewImageActivity(this,
                    position, imageInfoList, "发帖", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titleLeft:
                isReminder();
                break;
            case R.id.btn_send_post:
                sendPost();
                break;
            case R.id.tv_section:
                bbsSectionListDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 发新帖
     */
    private void sendPost() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        // Checks run in this order: empty title, sensitive title, sensitive content, no content
        // and no image, then title length. For example, a one-letter title with valid content
        // fails only at the last check.
        if (StringUtils.isEmpty(title)) {
            UIHelper.toastMessage(this, "标题不能为空");
        } else if (XiaoYouLuUtil.isContainsSensitive(title.trim())) {
            UIHelper.toastMessageLoaction(this, "帖子标题带有敏感词，请重新编辑", 1000);
        } else if (XiaoYouLuUtil.isContainsSensitive(content.trim())) {
            UIHelper.toastMessageLoaction(this, "帖子内容带有敏感词，请重新编辑", 1000);
        } else if ((StringUtils.isEmpty(content) && imageInfoList.size() <= 0)) {
            UIHelper.toastMessageLoaction(this, "请输入帖子内容或者添加图片后再发布", 1000);
        } else if (title.length() < 2) {
            UIHelper.toastMessageLoaction(this, "标题至少为2个字符", 1000);
        } else {
            UIHelper.showLoadingView(this, "正在发布帖子...");
            if (imageInfoList.size() <= 0) {
                sendInvitationData();
            } else {
                // Uploads start at the last image and walk down. With 3 images the order is 2, 1,
                // 0, then the post is sent.
                imageListIndex = imageInfoList.size() - 1;
                getUpLoadImageToken(imageListIndex);
            }
        }
    }

    /**
     * 判断是否放弃编辑
     */
    private void isReminder() {
        // Uses untrimmed text, so whitespace-only input still counts as something entered and
        // triggers the dialog.
        if (StringUtils.isEmpty(et_title.getText().toString()) && StringUtils.isEmpty(et_content.getText().toString()) && imageInfoList.size() <= 0) {
            finish();
        } else {
            reminderDialog.show();
        }
    }

    /**
     * 按返回键退出编辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isReminder();
            // Consuming back prevents the activity from closing before the discard check runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 删除重传的图片
     */
    @Subscribe
    public void onBbsDeleteImageEvent(BbsDeleteImageEvent event) {
        // Removes the entry at the event's position; the only guard is that the list is non-empty.
        if (imageInfoList.size() > 0) {
            imageInfoList.remove(event.getPosition());
            addImageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQUEST_MODE_ALBUM:
                // Only an OK album result falls through to setBtnBackgroundState; a cancelled one
                // returns early.
                if (resultCode == RESULT_OK) {
                    getAlbumImage(data);
                    break;
                }
                return;
            case PhotoUtil.REQUEST_CODE_CAMERA:
                // A camera result that is not OK (cancelled) is skipped. It relies on file set by
                // openCameo.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The camera file serves both as the path and as the file argument.
                XiaoYouLuUtil.addPostImage(file.getAbsolutePath(), file, imageInfoList, addImageAdapter);
                break;
            default:
                break;
        }
        // Attaching an image can enable sending with only a title, so the button is re-evaluated
        // here.
        setBtnBackgroundState();
    }

    /**
     * 获取选中的本地图片
     */
    private void getAlbumImage(Intent data) {
        // Each returned path that exists is appended; each missing path shows its own toast.
        ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
        for (int i = 0; i < mSelectPath.size(); i++) {
            if (FileUtils.checkFilePathExists(mSelectPath.get(i))) {
                XiaoYouLuUtil.addPostImage(mSelectPath.get(i), file, imageInfoList, addImageAdapter);
            } else {
                UIHelper.toastMessage(this, getResources().getString(R.string.not_choose_photo));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setBtnBackgroundState();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both title and content use this watcher; the counter counts the content, e.g. 40 chars
        // gives "剩余960字".
        tv_text_length.setText("剩余" + (1000 - et_content.length()) + "字");
    }

    /**
     * 设置发帖按钮的状态
     */
    private void setBtnBackgroundState() {
        String content = et_content.getText().toString().trim();
        String title = et_title.getText().toString().trim();
        // Enabled when the trimmed title is non-empty and either the trimmed content is non-empty
        // or an image is attached. For example, title "Hi", content of only spaces, and one image
        // enables the button.
        if ((StringUtils.isNotEmpty(content) && StringUtils.isNotEmpty(title)) || (imageInfoList.size() > 0 && StringUtils.isNotEmpty(title))) {
            btn_send_post.setSelected(true);
            btn_send_post.setEnabled(true);
            btn_send_post.setTextColor(getResources().getColor(R.color.font_yellow));
        } else {
            btn_send_post.setSelected(false);
            btn_send_post.setEnabled(false);
            btn_send_post.setTextColor(getResources().getColor(R.color.font_grey));
        }
    }


    /**
     * 调用系统拍照
     */
    @Override
    public void openCameo() {
        // Kept so the camera case in onActivityResult can add this file once the result is OK.
        file = PhotoUtil.takePhoto(this);
    }

    /**
     * 选择本地图片
     */
    @Override
    public void openAlbum() {
        // Passes the remaining slots as a string. One attached image gives "2".
        XiaoYouLuUtil.choosePicture(this, (3 - imageInfoList.size()) + "", Constants.MODE_MULTI, imagePathList);
    }

    /**
     * 退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // Every close path (discard, confirm, successful post) goes through here and gets the
        // slide-out animation.
        overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_slide_out_bottom);
    }

    /**
     * 获取图片上传的token
     */
    private void getUpLoadImageToken(final int index) {
        XiaoYouLuUtil.getUpLoadImageToken(new GetUpLoadImageTokenListener() {
            @Override
            public void getImageTokenOnSuccess(final ImgUpLoadTokenDTO dto) {
                imgUpLoadTokenDTO = dto;
                upLoadImage(index, dto);
            }

        });
    }

    /**
     * 上传图片
     */
    private void upLoadImage(final int index, final ImgUpLoadTokenDTO dto) {
        final ImageInfo imageInfo = imageInfoList.get(index);
        // A fresh name is used as the storage key for each upload; the completion handler builds
        // the URL from the returned key.
        String filename = XiaoYouLuUtil.getImageFileName();
        AppContext.getInstance().getUploadManager().put(imageInfo.getImageFile(), filename, dto.getData().getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            // Combines the token's domain with the key and stores the result on
                            // the same ImageInfo that sendInvitationData later submits.
                            String photoUrl = "http://" + dto.getData().getDomain() + "/" + key; //图片的访问完整路径
                            imageInfo.setImageUrl(photoUrl);
                            isContinueUpLoadImage();
                        } else {
                            logger.e("上传图片失败");
                            // A failed upload stops the chain at the current index; the next
                            // sendPost resets the cursor to size-1 and uploads every image again.
                            UIHelper.hideLoadingView();
                            UIHelper.toastMessage(SendInvitationsActivity.this, "上传图片失败");
                        }
                    }
                }, null);
    }

    /**
     * 是否继续上传
     */
    private void isContinueUpLoadImage() {
        // Reaching 0 means the first image, the last in upload order, has just finished, so the
        // post can be sent.
        if (imageListIndex == 0) {
            sendInvitationData();
        } else {
            imageListIndex--;
            upLoadImage(imageListIndex, imgUpLoadTokenDTO);
        }
    }

    /**
     * 发贴
     */
    private void sendInvitationData() {
        // Trimmed values are sent here, although the earlier validation checked the untrimmed
        // text.
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        UserModule.postSendInvitation(null, bbsId, title, content, imageInfoList, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                UIHelper.toastMessage(SendInvitationsActivity.this, "发帖成功");
                Intent it = new Intent(SendInvitationsActivity.this, LookPostListActvity.class);
                // The result intent tells the calling screen that a post was created.
                setResult(RESULT_OK, it);
                if (imageInfoList.size() > 0) {
                    // After a successful post with images, every file under the configured image
                    // path is deleted.
                    FileUtils.deleteAllFile(Config.getImagePath());
                }
                finish();
            }

            @Override
            public void onFinish() {
                // Hides the loading view for both success and failure.
                super.onFinish();
                UIHelper.hideLoadingView();
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                // The error is passed to isMoreLogin after the default failure handling.
                XiaoYouLuUtil.isMoreLogin(SendInvitationsActivity.this, error);
            }
        });
    }


    /**
     * 点击键盘外隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is captured before dispatch so the keyboard helper sees the view focused when the
        // touch began.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        XiaoYouLuUtil.hideKeyboard(this, event, view);
        return ret;
    }

    @Override
    public void confirm() {
        //确认退出发帖,删除发帖界面的所有图片
        if (imageInfoList.size() > 0) {
            // A confirmed discard does the same image-directory cleanup as a successful post.
            FileUtils.deleteAllFile(Config.getImagePath());
        }
        finish();
    }

    @Override
    public void clear() {

    }

    /**
     * 编辑帖子所选版块
     */
    @Override
    public void setBbsSectionDataListenter(BbsColumnDTO.BbsColumnInfo bbsColumnInfo) {
        // Changes the section id used by the next sendInvitationData and updates the label.
        bbsId = bbsColumnInfo.getId();
        setSendPostData(bbsColumnInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired with the activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
