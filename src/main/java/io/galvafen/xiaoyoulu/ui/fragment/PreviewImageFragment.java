/*
 * Shows one image, whose path comes from the fragment arguments, in a zoomable view. When the host
 * activity's intent allows it, a long press asks whether to save the image. Confirming downloads
 * the same path over HTTP to a file, decodes it to a bitmap and writes it through PhotoUtil, with
 * toasts reporting the outcome. imagePath is shared by display and download. An analytics agent is
 * notified on resume and pause.
 */
package io.galvafen.xiaoyoulu.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.extend.BaseFragment;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.util.PhotoUtil;

import java.io.File;

import org.apache.http.Header;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览碎片
 */
public class PreviewImageFragment extends BaseFragment implements View.OnLongClickListener {
    /**
     * 图片
     */
    private PhotoView iv_preview_image;

    /**
     * Read from the arguments in onCreateView; it is both the display source and the download URL.
     */
    private String imagePath;

    /**
     * 弹窗
     */
    private ReminderDialog dialog;


    /**
     * Keeps the path in the arguments bundle under "imagePath", so it is still there when the
     * system recreates the fragment through its no-arg constructor.
     */
    public static PreviewImageFragment newInstance(String imagePath) {
        PreviewImageFragment fragment = new PreviewImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before delegating to the base view creation, so that later view setup finds the
        // path.
        imagePath = getArguments().getString("imagePath");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_preview_image;
    }

    @Override
    protected void initView() {
        iv_preview_image = (PhotoView) getView().findViewById(R.id.iv_fragment_preview_image);
        // Created once per view and reused on every long press; the listener field is initialized
        // at construction, so it is non-null here.
        dialog = new ReminderDialog(getActivity(),"是否保存图片到本地",false,listener);
    }

    @Override
    protected void initListener() {
        // Saving is opt-in from the host activity's intent; the default false leaves the image
        // view-only.
        boolean isSaveLocal = getActivity().getIntent().getBooleanExtra("activity_intent_is_save_image",false);
        if(isSaveLocal){
            iv_preview_image.setOnLongClickListener(this);
        }
    }

    @Override
    protected void initData() {
        GImageLoader.getInstance().displayImage(imagePath, iv_preview_image);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public boolean onLongClick(View v) {
        dialog.show();
        // Returning false leaves the long press unconsumed.
        return false;
    }


    private ReminderDialog.ReminderDialogListener listener = new ReminderDialog.ReminderDialogListener() {
        @Override
        public void confirm() {
            downloadImage();
        }

        // Dismissing does nothing.
        @Override
        public void clear() {
        }
    };


    /**
     * 下载图片
     */
    private void downloadImage() {
        // A new client per confirm, so each confirm starts an independent download.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(imagePath, new FileAsyncHttpResponseHandler(getActivity()){
            @Override
            public void onStart() {
                UIHelper.showLoadingView(getActivity(),"图片正在下载中");
                super.onStart();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                UIHelper.toastMessage(getActivity(),"图片下载失败");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // decodeFile yields null if the downloaded file is not a decodable image; the
                // result is passed on as is.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // A non-null return is treated as a successful save to the file from getImageFile.
                if (PhotoUtil.seveBitmapFile(bitmap,PhotoUtil.getImageFile()) != null) {
                    UIHelper.toastMessage(getActivity(),"已保存到到相册");
                } else {
                    UIHelper.toastMessage(getActivity(),"图片保存失败");
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so the loading view shown in onStart
                // is hidden either way.
                UIHelper.hideLoadingView();
                super.onFinish();
            }
        });
    }

}
