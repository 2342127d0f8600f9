/*
 * Screen for writing a reply to a forum post: up to 1000 characters of text plus up to three
 * images taken by camera or picked from the album. Sending runs in stages: isSendComment checks
 * the text, sendPostComment either posts at once or fetches an upload token, upLoadImage sends
 * images one by one from the last index down to 0, and isContinueUpLoadImage posts the reply after
 * index 0. imageInfoList is the shared state: the grid adapter draws from it, uploads write each
 * image's URL into it, and postComment sends it. On success the new reply goes back to the caller
 * as the activity result and local image files are deleted.
 */
package io.galvafen.xiaoyoulu.ui.activity.bbs;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import io.galvafen.xiaoyoulu.dto.ImgUpLoadTokenDTO;
import io.galvafen.xiaoyoulu.dto.QuoteContentDTO;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.adapter.AddImageAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.ui.dialog.ReplacePictureDialog;
import io.galvafen.xiaoyoulu.ui.event.BbsDeleteImageEvent;
import io.galvafen.xiaoyoulu.ui.listener.GetUpLoadImageTokenListener;
import io.galvafen.xiaoyoulu.ui.listener.ReplacePictureListener;
import io.galvafen.xiaoyoulu.util.PhotoUtil;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ui.AdjustGridView;

public class CommentsActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, ReplacePictureListener {
    private static Logger logger = LoggerFactory.getLogger(CommentsActivity.class);
    private AdjustGridView gv_image;
    private EditText et_authentication_words;
    private ImageButton btn_authentication_cancel;
    private TextView tv_authentication_count;
    private Button btn_authentication_send;
    private ReminderDialog reminderDialog;
    private ReplacePictureDialog replacePictureDialog;
    private AddImageAdapter addImageAdapter;
    /**
     * The same list object the adapter is built with in initView, so adding or removing here
     * followed by notifyDataSetChanged updates the grid.
     */
    private List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
    private ArrayList<String> imagePathList = new ArrayList<String>();
    private String reminderText = "确定要放弃跟帖吗？";
    /**
     * Camera output file set by openCameo and read when the camera result arrives; album images
     * are passed this field too, which is still null if the camera was never opened.
     */
    private File file;
    /**
     * Upload cursor, set to the last index when sending starts and counted down to 0. Example:
     * with 3 images the uploads run in order 2, 1, 0, then the reply is posted.
     */
    private int imageListIndex = 0;
    /**
     * Token from the single fetch per send, kept so every later image in the chain reuses it.
     */
    private ImgUpLoadTokenDTO imageDto;
    //弹出是否放弃发布准备上传的图片和文字、
    private ReminderDialog.ReminderDialogListener reminderDialogListener = new ReminderDialog.ReminderDialogListener() {
        @Override
        public void confirm() {
            // Files under the image path are removed only when images were attached; the screen
            // closes either way.
            if (imageInfoList.size() > 0) {
                FileUtils.deleteAllFile(Config.getImagePath());
            }
            finish();
        }

        @Override
        public void clear() {
        }
    };

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_bbs_comment);
    }

    @Override
    protected void initView() {
        btn_authentication_cancel = (ImageButton) findViewById(R.id.btn_authentication_cancel);
        et_authentication_words = (EditText) findViewById(R.id.et_authentication_words);
        tv_authentication_count = (TextView) findViewById(R.id.tv_authentication_count);
        btn_authentication_send = (Button) findViewById(R.id.btn_authentication_send);
        gv_image = (AdjustGridView) findViewById(R.id.gv_image);
        reminderDialog = new ReminderDialog(this, reminderText, false, reminderDialogListener);
        replacePictureDialog = new ReplacePictureDialog(this, this);
        addImageAdapter = new AddImageAdapter(this, imageInfoList);
        gv_image.setAdapter(addImageAdapter);
    }

    @Override
    protected void initListener() {
        btn_authentication_cancel.setOnClickListener(this);
        btn_authentication_send.setOnClickListener(this);
        et_authentication_words.addTextChangedListener(this);
        gv_image.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        XiaoYouLuUtil.isGetSensitive();
        // Send starts disabled; setBtnState enables it once the text is non-empty.
        btn_authentication_send.setEnabled(false);
        // This 1000 limit matches the 1000 in afterTextChanged, so the counter never goes below 0.
        et_authentication_words.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
    }

    /**
     * Both ids come from the launching intent; getStringExtra gives null for a missing key, and
     * postComment passes the values on unchanged.
     */
    private String getPostId() {
        return getIntent().getStringExtra("intent_post_details");
    }

    private String getQuoteId() {
        return getIntent().getStringExtra("intent_post_details_quote_id");
    }

    /**
         * 判断点击 是否跟帖
         */
        private void isSendComment() {
            // Checked untrimmed, so text of only spaces passes here; postComment trims it before
            // sending.
            String msg = et_authentication_words.getText().toString();
            if (StringUtils.isEmpty(msg)) {//帖子内容为空
                show("请填写跟帖内容!");
            } else {
                if(XiaoYouLuUtil.isContainsSensitive(msg)){
                UIHelper.toastMessageLoaction(CommentsActivity.this, "帖子内容带有敏感词，请重新编辑", 1000);
            }else{
                    // The loading view shown here is hidden in postComment's onFinish or when an
                    // image upload fails.
                    UIHelper.showLoadingView(this, "正在提交跟帖...");
                    sendPostComment();
                }

            }
        }


    private void sendPostComment() {
        if (imageInfoList.size() <= 0) {
            postComment();
        } else {
            // Uploads start from the last image; isContinueUpLoadImage counts the index down after
            // each one.
            imageListIndex = imageInfoList.size() - 1;
            getUpLoadImageToken(imageListIndex);
        }
    }

    /**
     * 判断点击返回键
     */
    private void isReminder() {
        // Trimmed here, so text of only spaces with no images closes the screen without the
        // dialog.
        String content = et_authentication_words.getText().toString().trim();
        if (StringUtils.isEmpty(content) && imageInfoList.size() <= 0) {
            finish();
        } else {
            reminderDialog.show();
        }
    }

    /**
     * 跟帖
     */
    private void postComment() {
        final String postId = getPostId();
        String quoteId = getQuoteId();
        String content = et_authentication_words.getText().toString().trim();
        logger.e("跟帖id" + quoteId);
        // imageInfoList goes with the request; when images were attached, each one by now carries
        // the URL set during its upload.
        UserModule.postFastReplies(postId, quoteId, content, imageInfoList, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                QuoteContentDTO dto = response.convert(QuoteContentDTO.class);
                // Local copies are deleted only after the server accepted the reply; on failure
                // they are kept.
                if (imageInfoList.size() > 0) {
                    FileUtils.deleteAllFile(Config.getImagePath());
                }
                onResultActivityData(dto);
                logger.e(response.toString());
                UIHelper.toastMessage(CommentsActivity.this, "跟贴成功！");
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                logger.e(error.toString());
                XiaoYouLuUtil.isMoreLogin(CommentsActivity.this, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UIHelper.hideLoadingView();
            }
        });
    }

    /**
     * 跟帖成功后 返回到上一页面并刷新数据
     *
     * @param dto 跟帖实体类
     */
    private void onResultActivityData(QuoteContentDTO dto) {
        // The Intent only carries the result for setResult and launches nothing; the caller reads
        // the DTO under the extra key set below.
        Intent intent = new Intent(this, LookPostDetailActivity.class);
        intent.putExtra("activity_intent_QuoteContentDTO", dto);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_authentication_cancel:
                isReminder();
                break;
            case R.id.btn_authentication_send:
                isSendComment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Below 3 images the last grid position opens the picture-source dialog; any other
        // position, and every position once 3 images are attached, opens the preview. Example:
        // with 1 image, position getCount() - 1 opens the dialog and position 0 opens the preview.
        if (imageInfoList.size() != 3 && (i == addImageAdapter.getCount() - 1)) {
            replacePictureDialog.show();
        } else {
            Intent intent = new Intent(this, PreviewImageActivity.class);
            // The cast relies on the list being an ArrayList, which is Serializable; writing the
            // extra also needs each ImageInfo to be serializable.
            intent.putExtra("activity_intent_list", (Serializable) imageInfoList);
            intent.putExtra("activity_intent_position", i);
            intent.putExtra("activity_intent_is_delete_button", "跟帖");
            intent.putExtra("activity_intent_is_save_image", false);
            startActivity(intent);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setBtnState(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the characters left, e.g. 12 typed gives 988.
        tv_authentication_count.setText("剩余" + (1000 - s.length()) + "字");
    }

    /**
     * Enabled state, selected state and text colour change together, so the button's look matches
     * whether it can be pressed.
     */
    private void setBtnState(CharSequence s) {
        if (s.length() > 0) {
            btn_authentication_send.setEnabled(true);
            btn_authentication_send.setSelected(true);
            btn_authentication_send.setTextColor(getResources().getColor(R.color.font_yellow));
        } else {
            btn_authentication_send.setEnabled(false);
            btn_authentication_send.setSelected(false);
            btn_authentication_send.setTextColor(getResources().getColor(R.color.font_grey));
        }
    }

    private void show(String text) {
        UIHelper.toastMessage(this, text, Toast.LENGTH_SHORT);
    }

    @Override
    public void openCameo() {
        // Keeps the returned file; the camera case in onActivityResult reads the photo from it.
        file = PhotoUtil.takePhoto(this);
    }

    @Override
    public void openAlbum() {
        // The album pick is limited to the free slots, passed as a string: with 1 image attached
        // it asks for "2".
        XiaoYouLuUtil.choosePicture(this, "" + (3 - imageInfoList.size()), Constants.MODE_MULTI, imagePathList);
    }

    @Subscribe
    public void onBbsDeleteImageEvent(BbsDeleteImageEvent event) {
        // The size check skips removal when nothing is attached; otherwise the event's position is
        // removed and the grid redrawn.
        if (imageInfoList.size() > 0) {
            imageInfoList.remove(event.getPosition());
            addImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The album pick, and the photo written to file by openCameo.
            case Constants.REQUEST_MODE_ALBUM:
                if (resultCode == RESULT_OK) {
                    getAlbumImage(data);
                }
                break;
            case PhotoUtil.REQUEST_CODE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Adds the photo from the file kept by openCameo rather than from data.
                    XiaoYouLuUtil.addPostImage(file.getAbsolutePath(), file, imageInfoList, addImageAdapter);
                }
                break;
        }
    }

    private void getAlbumImage(Intent data) {
        // Paths come back under select_result; each one still present on disk is added and each
        // missing one shows a toast, so a mixed selection adds some images and warns for the rest.
        ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
        for (int i = 0; i < mSelectPath.size(); i++) {
            if (FileUtils.checkFilePathExists(mSelectPath.get(i))) {
                XiaoYouLuUtil.addPostImage(mSelectPath.get(i), file, imageInfoList, addImageAdapter);
            } else {
                UIHelper.toastMessage(this, getResources().getString(R.string.not_choose_photo));
            }
        }
    }

    /**
     * 获取上传图片token
     */
    private void getUpLoadImageToken(final int index) {

        // On success the token is stored in imageDto before the first upload, so the follow-on
        // uploads in isContinueUpLoadImage reuse it without fetching again.
        XiaoYouLuUtil.getUpLoadImageToken(new GetUpLoadImageTokenListener() {
            @Override
            public void getImageTokenOnSuccess(ImgUpLoadTokenDTO dto) {
                imageDto = dto;
                upLoadImage(index, imageDto);
            }
        });
    }

    private void upLoadImage(int index, final ImgUpLoadTokenDTO dto) {
        final ImageInfo imageInfo = imageInfoList.get(index);
        final String filename = XiaoYouLuUtil.getImageFileName();
        // Uploads the image file under a freshly generated file name as key, authorised by the
        // token; the final null passes no extra upload options.
        AppContext.getInstance().getUploadManager().put(imageInfo.getImageFile(), filename,
                dto.getData().getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        if (info.isOK()) {
                            // The URL joins the token's domain with the key the upload returned,
                            // and is written into the same ImageInfo object that the adapter and
                            // postComment use.
                            String photoUrl = "http://" + dto.getData().getDomain() + "/" + key;
                            imageInfo.setImageUrl(photoUrl);
                            isContinueUpLoadImage();
                        } else {
                            // A failed upload ends the chain: no reply is posted, and the next
                            // send starts again from the last image because sendPostComment resets
                            // imageListIndex.
                            logger.e("上传图片失败");
                            UIHelper.hideLoadingView();
                            UIHelper.toastMessage(CommentsActivity.this, "上传图片失败");
                        }
                    }
                }, null);
    }

    private void isContinueUpLoadImage() {
        // Index 0 is the last image to upload, so reaching it means every image has its URL and
        // the reply can be posted.
        if (imageListIndex == 0) {
            postComment();
        } else {
            // Decremented before the upload, so imageListIndex always names the image currently
            // being sent.
            --imageListIndex;
            upLoadImage(imageListIndex, imageDto);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch because handling the touch can move it; hideKeyboard then
        // gets the view that held focus when the touch began.
        View v = getCurrentFocus();// 获得焦点
        boolean ret = super.dispatchTouchEvent(ev);
        XiaoYouLuUtil.hideKeyboard(this, ev, v);
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records the time this screen is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
