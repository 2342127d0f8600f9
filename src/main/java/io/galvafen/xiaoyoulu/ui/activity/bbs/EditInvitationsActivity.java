/*
 * Screen for editing an existing forum main post: it fills the title, board, content and image
 * grid from the post passed in the intent. It lets the user pick another board and add up to three
 * images from the camera or the album. It enables the submit button and the discard prompt only
 * while the edits differ from the original. On submit it uploads each new local image one at a
 * time with a single upload token, then sends the edited post. On success it posts a refresh event
 * on the bus and closes after a short delay.
 */
package io.galvafen.xiaoyoulu.ui.activity.bbs;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.Config;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.FileUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.bean.Constants;
import io.galvafen.xiaoyoulu.dto.BbsColumnDTO;
import io.galvafen.xiaoyoulu.dto.ImgUpLoadTokenDTO;
import io.galvafen.xiaoyoulu.dto.PostsThemeDTO;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.entity.PostsThemeInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.AddImageAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.BbsSectionListDialog;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.ui.dialog.ReplacePictureDialog;
import io.galvafen.xiaoyoulu.ui.event.BbsDeleteImageEvent;
import io.galvafen.xiaoyoulu.ui.event.RefreshPostDataEvent;
import io.galvafen.xiaoyoulu.ui.listener.GetUpLoadImageTokenListener;
import io.galvafen.xiaoyoulu.ui.listener.ReplacePictureListener;
import io.galvafen.xiaoyoulu.util.PhotoUtil;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ui.AdjustGridView;

/**
 * 编辑帖子Activity
 */
public class EditInvitationsActivity extends BaseActivity implements View.OnClickListener, ReminderDialog.ReminderDialogListener,
        BbsSectionListDialog.BbsSectionListListenter, AdapterView.OnItemClickListener, ReplacePictureListener, TextWatcher {

    private Logger logger = LoggerFactory.getLogger(EditInvitationsActivity.class);
    private TextView tv_title;
    private EditText et_title;
    private TextView tv_section;
    private EditText et_content;
    private AdjustGridView gv_image;
    private AddImageAdapter addImageAdapter;
    private Button btn_send_post;
    private ImageButton btn_titleLeft;
    /**
     * Shared with the grid adapter; an entry holding a local file but no URL is an image still
     * waiting to be uploaded.
     */
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private ReminderDialog reminderDialog;
    // 相机拍照
    private File file;
    private TextView tv_text_length;
    private ReplacePictureDialog replacePictureDialog;
    private BbsSectionListDialog bbsSectionListDialog;
    private PostsThemeInfo postsThemeInfo;
    /**
     * Starts as the post's board id and is replaced when another board is chosen; it is sent with
     * the edit and with the refresh event.
     */
    private String bbsId;
    private ArrayList<String> imagePathList = new ArrayList<>();
    // 图片上传Token
    private ImgUpLoadTokenDTO imgUpLoadTokenDTO;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_send_post);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_title = (EditText) findViewById(R.id.et_title);
        tv_section = (TextView) findViewById(R.id.tv_section);
        et_content = (EditText) findViewById(R.id.et_content);
        gv_image = (AdjustGridView) findViewById(R.id.gv_image);
        btn_send_post = (Button) findViewById(R.id.btn_send_post);
        btn_titleLeft = (ImageButton) findViewById(R.id.btn_titleLeft);
        tv_text_length = (TextView) findViewById(R.id.tv_text_length);
        // This must run before the board dialog is built two lines below, because that dialog
        // receives the current board id.
        bbsId = getIntentPostThemeDto().getData().getPlateId();
        addImageAdapter = new AddImageAdapter(this, imageInfoList);
        gv_image.setAdapter(addImageAdapter);
        reminderDialog = new ReminderDialog(this, "确定要放弃编辑吗", false, this);
        replacePictureDialog = new ReplacePictureDialog(this, this);
        bbsSectionListDialog = new BbsSectionListDialog(this, getIntentBbsListData(), bbsId, this);
    }

    @Override
    protected void initListener() {
        tv_section.setOnClickListener(this);
        gv_image.setOnItemClickListener(this);
        btn_titleLeft.setOnClickListener(this);
        btn_send_post.setOnClickListener(this);
        et_title.addTextChangedListener(this);
        tv_section.addTextChangedListener(this);
        et_content.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        XiaoYouLuUtil.isGetSensitive();
        tv_title.setText("编辑主贴");
        btn_send_post.setText("完成");
        postsThemeInfo = getIntentPostThemeDto().getData();
        et_title.setText(postsThemeInfo.getTitle());
        tv_section.setText(postsThemeInfo.getPlateName());
        et_content.setText(postsThemeInfo.getPostsContent());
        // For example, a post with 120 characters of content shows "剩余880字".
        tv_text_length.setText("剩余" + (1000 - postsThemeInfo.getPostsContent().length()) + "字");
        // Images loaded from the post are only uploaded later if they carry a local file and no
        // URL.
        imageInfoList.addAll(postsThemeInfo.getImages());
        addImageAdapter.notifyDataSetChanged();
        // When the loaded images carry no local file, nothing differs from the original yet, so
        // this leaves the submit button disabled.
        isSetBtnBackground();
    }

    /**
     * The extra is read again on every call, and isReminder compares the current fields against it
     * as the unchanged original.
     */
    private PostsThemeDTO getIntentPostThemeDto() {
        return (PostsThemeDTO) getIntent().getSerializableExtra("activity_intent_post_detail_edit");
    }

    /**
     * Returns the board list from the intent when present; otherwise it falls back to the cached
     * copy.
     */
    public List<BbsColumnDTO.BbsColumnInfo> getIntentBbsListData() {
        List<BbsColumnDTO.BbsColumnInfo> list = (List<BbsColumnDTO.BbsColumnInfo>) getIntent()
                .getSerializableExtra("activity_intent_bbs_post_list");
        if (list != null) {
            return list;
        }
        // Only a board's post list hands the boards on; opened from hot posts, search, my posts,
        // favourites or messages, the list that the forum keeps serves.
        String kept = XiaoYouLuUtil.getGCache("cache_Bbs_ColumnDTO");
        // An empty cache gives null to the board dialog; otherwise the cached JSON is parsed and
        // its data list is used.
        return StringUtils.isEmpty(kept) ? null : GsonUtils.fromJson(kept, BbsColumnDTO.class).getData();
    }

    /**
     * Every exit passes through here, including the discard confirmation and the delayed close
     * after saving, so each one gets the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom,
                R.anim.abc_slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_titleLeft:
                isFinishActivity();
                break;
            case R.id.btn_send_post:
                sendPost();
                break;
            case R.id.tv_section:
                bbsSectionListDialog.show();
                break;
        }
    }

    /**
     * The title-bar back button and the hardware back key both route here: the screen closes at
     * once when nothing changed, and otherwise the discard prompt is shown.
     */
    private void isFinishActivity() {
        if (!isReminder()) {
            finish();
        } else {
            reminderDialog.show();
        }
    }

    /**
     * An index of -1 means no new image needs uploading, so the post is sent directly; otherwise
     * the upload chain starts by fetching a token.
     */
    private void editPostData() {
        // 判断有没有需要上传的图片
        int index = getUpLoadImageIndex();
        UIHelper.showLoadingView(this, "正在更新...");
        if (index == -1) {
            editInvitationData();
        } else {
            getUpLoadImageToken(index);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An album result that is not OK returns before the button refresh; an OK result adds the
        // images and then falls through to the refresh. Other request codes also reach the
        // refresh.
        switch (requestCode) {
            case Constants.REQUEST_MODE_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    getAlbumImage(data);
                    break;
                }
                return;

            case PhotoUtil.REQUEST_CODE_CAMERA:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Uses the file that openCameo stored before the camera was launched.
                XiaoYouLuUtil.addPostImage(file.getAbsolutePath(), file, imageInfoList,addImageAdapter);
                break;
        }
        isSetBtnBackground();
    }

    private void getAlbumImage(Intent data) {
        // Each picked path that exists on disk is added; each path that is missing produces its
        // own toast.
        ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
        for (int i = 0; i < mSelectPath.size(); i++) {
            if (FileUtils.checkFilePathExists(mSelectPath.get(i))) {
                XiaoYouLuUtil.addPostImage(mSelectPath.get(i), file, imageInfoList,addImageAdapter);
            } else {
                UIHelper.toastMessage(this, getResources().getString(R.string.not_choose_photo));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default close never bypasses the discard
        // prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isFinishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The checks run in a fixed order: empty title, sensitive title, sensitive content, no content
     * and no images, then a title shorter than two characters. The first failing check shows its
     * toast and stops the submit. For example, the title "A" passes the first three checks and is
     * rejected at the length check.
     */
    private void sendPost() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        if (StringUtils.isEmpty(title)) {
            UIHelper.toastMessage(this, "标题不能为空");
        } else if (XiaoYouLuUtil.isContainsSensitive(title.trim())) {
            UIHelper.toastMessageLoaction(this, "帖子标题带有敏感词，请重新编辑", 1000);
        } else if (XiaoYouLuUtil.isContainsSensitive(content.trim())) {
            UIHelper.toastMessageLoaction(this, "帖子内容带有敏感词，请重新编辑", 1000);
        } else if (StringUtils.isEmpty(content) && imageInfoList.size() <= 0) {
            UIHelper.toastMessageLoaction(this, "请输入帖子内容或者添加图片后再发布", 1000);
        } else if (title.length() < 2) {
            UIHelper.toastMessageLoaction(this, "标题至少为2个字符", 1000);
        } else {
            UIHelper.showLoadingView(this, "正在发布帖子...");
            editPostData();
        }
    }

    /**
     * Returns true only when both the board and the title are non-empty and something else holds.
     * That can be a changed title, non-empty content that differs from the original, or changed
     * images while at least one image or some content remains. For example, editing the title from
     * "Hello" to "Hello!" returns true at the first comparison.
     */
    private boolean isReminder() {
        boolean reminder = false;
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        String section = tv_section.getText().toString();
        if (!StringUtils.isEmpty(section) && !StringUtils.isEmpty(title)) {
            if (!StringUtils.equals(title, getIntentPostThemeDto().getData().getTitle())) {
                reminder = true;
            } else if (StringUtils.isNotEmpty(content) && !StringUtils.equals(content, getIntentPostThemeDto().getData().getPostsContent())) {
                reminder = true;
            } else {
                if (isEditImage()) {
                    if (imageInfoList.size() > 0 || !StringUtils.isEmpty(content)) {
                        reminder = true;
                    }
                }
            }
        }
        return reminder;
    }

    /**
     * Any image with a local file counts as an edit. Otherwise only a change in image count does:
     * with two original images, deleting one gives 1 ≠ 2, which returns true.
     */
    private boolean isEditImage() {
        boolean result = true;
        for (ImageInfo info : imageInfoList) {
            if (info.getImageFile() != null) {
                return result;
            }
        }
        if (imageInfoList.size() == postsThemeInfo.getImages().size()) {
            result = false;
        }
        return result;
    }

    /**
     * Runs when the user confirms discarding the edits. It empties the image directory, but only
     * when the list holds images, and then closes the screen.
     */
    @Override
    public void confirm() {
        if (imageInfoList.size() > 0) {
            FileUtils.deleteAllFile(Config.getImagePath());
        }
        finish();
    }

    /**
     * The prompt's other button needs no action here; the dialog handles itself.
     */
    @Override
    public void clear() {
    }

    @Override
    public void openCameo() {
        // The returned file is where the camera writes, and it is kept for onActivityResult.
        file = PhotoUtil.takePhoto(this);
    }

    @Override
    public void openAlbum() {
        // Passes the number of free slots as text; for example, one image already in the list
        // gives "2".
        XiaoYouLuUtil.choosePicture(this, (3 - imageInfoList.size()) + "",
                Constants.MODE_MULTI, imagePathList);
    }

    /**
     * Setting the board text fires the text watcher, which re-evaluates the submit button.
     */
    @Override
    public void setBbsSectionDataListenter(BbsColumnDTO.BbsColumnInfo info) {
        bbsId = info.getId();
        tv_section.setText(info.getName());
    }

    /**
     * Removes the entry at the event's position. The size guard skips the removal when the list is
     * already empty, and the position must lie inside the list.
     */
    @Subscribe
    public void onBbsDeleteImageEvent(BbsDeleteImageEvent event) {
        if (imageInfoList.size() > 0) {
            imageInfoList.remove(event.getPosition());
            addImageAdapter.notifyDataSetChanged();
            // 判断是否设置按钮背景颜色
            isSetBtnBackground();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While fewer than three images exist, the last grid cell acts as the add slot and opens
        // the picture dialog. Any other cell opens the image preview.
        if (imageInfoList.size() < 3 && position == addImageAdapter.getCount() - 1) {
            replacePictureDialog.show();
        } else {
            XiaoYouLuUtil.actionPreviewImageActivity(this, position, imageInfoList, "编辑主题", false);
        }
        isSetBtnBackground();
    }

    /**
     * 是否设置提交按钮背景
     */
    private void isSetBtnBackground() {
        // The button state mirrors isReminder, so a submit is only possible when something has
        // changed.
        if (isReminder()) {
            btn_send_post.setSelected(true);
            btn_send_post.setEnabled(true);
            btn_send_post.setTextColor(getResources().getColor(R.color.font_yellow));
        } else {
            btn_send_post.setSelected(false);
            btn_send_post.setEnabled(false);
            btn_send_post.setTextColor(getResources().getColor(R.color.font_grey));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The title, board and content views all call this, so any edit to them re-checks the
        // button.
        isSetBtnBackground();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter always reflects the content field, even when the title or board fired the
        // watcher; for example, 250 characters shows "剩余750字".
        if (TextUtils.isEmpty(et_content.getText().toString())) {
            tv_text_length.setText("剩余1000字");
        } else {
            tv_text_length.setText("剩余" + (1000 - et_content.getText().toString().length()) + "字");
        }
    }

    /**
     * Only the success callback is handled. It stores the token for later uploads and starts with
     * the given image.
     */
    private void getUpLoadImageToken(final int index) {
        XiaoYouLuUtil.getUpLoadImageToken(new GetUpLoadImageTokenListener() {
            @Override
            public void getImageTokenOnSuccess(ImgUpLoadTokenDTO dto) {
                imgUpLoadTokenDTO = dto;
                upLoadImage(index, dto);
            }
        });
    }

    private void upLoadImage(int index, final ImgUpLoadTokenDTO dto) {
        final ImageInfo imageInfo = imageInfoList.get(index);
        String filename = XiaoYouLuUtil.getImageFileName();
        AppContext.getInstance().getUploadManager().put(imageInfo.getImageFile(), filename, dto.getData().getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    String photoUrl = "http://" + dto.getData().getDomain() + "/" + key;
                    imageInfo.setImageUrl(photoUrl);
                    // 继续上传下一张图片
                    isContinueUpLoadImage();
                } else {
                    logger.e("上传图片失败");
                    UIHelper.hideLoadingView();
                    UIHelper.toastMessage(EditInvitationsActivity.this, "上传图片失败");
                }
            }
        }, null);
    }

    /**
     * Each successful upload calls back into here, so the images are uploaded one after another.
     * Once none remain, the edited post is sent.
     */
    private void isContinueUpLoadImage() {
        int index = getUpLoadImageIndex();
        if (index == -1) {
            editInvitationData();
        } else {
            upLoadImage(index, imgUpLoadTokenDTO);
        }
    }

    /**
     * Returns the first entry that has a file and no URL, or -1 if there is none. For example,
     * with [loaded image, uploaded new image, new image] it returns 2.
     */
    private int getUpLoadImageIndex() {
        int index = -1;
        for (int i = 0; i < imageInfoList.size(); i++) {
            ImageInfo info = imageInfoList.get(i);
            if (info.getImageFile() != null && info.getImageUrl() == null) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Sends the post id, the board id, the trimmed title and content, and the whole image list,
     * including entries whose URLs were just set.
     */
    private void editInvitationData() {
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        UserModule.postSendInvitation(postsThemeInfo.getId(), bbsId, title, content, imageInfoList,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Carries the possibly new board id and name so that subscribers can
                        // refresh.
                        BusProvider.getInstance().post(new RefreshPostDataEvent(bbsId, tv_section.getText().toString()));
                        if (imageInfoList.size() > 0) {
                            FileUtils.deleteAllFile(Config.getImagePath());
                        }
                        delayedFinishActivity();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        super.onFailure(error);
                        // Hides the loading view so the user can retry, and passes the error to
                        // isMoreLogin.
                        UIHelper.hideLoadingView();
                        XiaoYouLuUtil.isMoreLogin(EditInvitationsActivity.this, error);
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The focus is captured before the touch is dispatched, so the keyboard helper gets the
        // view that was focused when the touch arrived.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        XiaoYouLuUtil.hideKeyboard(this, ev, v);
        return ret;
    }

    private void delayedFinishActivity() {
        // Waits 2000 ms on the app-wide handler, then hides the loading view, shows the success
        // toast and closes the screen.
        AppContext.handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIHelper.hideLoadingView();
                UIHelper.toastMessage(EditInvitationsActivity.this, "更新成功");
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session calls come in pairs, with onResume here matched by onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
