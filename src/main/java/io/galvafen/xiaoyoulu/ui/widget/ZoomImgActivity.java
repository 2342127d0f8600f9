/*
 * Shows one remote image full screen, taking its address from the launching intent's "url" extra
 * and loading it through the shared image loader. The load listener decides what follows: a
 * failure shows a toast and closes the screen, and a success makes the photo itself tappable.
 * Tapping the background always closes the screen, and closing skips the exit animation.
 */
package io.galvafen.xiaoyoulu.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.event.extend.OnSingleClickListener;
import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.xiaoyoulu.R;

/**
 * 类描述：图片缩放
 */
public class ZoomImgActivity extends Activity {
    private String url;
    private ImageView iv_photo;
    private LinearLayout ll_body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_img);
        // The image address is the only input; it goes to the loader exactly as the intent
        // supplied it.
        url = getIntent().getStringExtra("url");
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        ll_body = (LinearLayout) findViewById(R.id.ll_body);
        iv_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The listener passed here drives the rest of the screen's behaviour once the load ends.
        GImageLoader.getInstance().displayImage(url, iv_photo, imageLoadingListener);
        ll_body.setOnClickListener(onSingleClickListener);
    }

    /**
     * One listener instance is shared by the body and the photo, so both kinds of tap close the
     * screen in the same way; as a field initializer it already exists when onCreate runs.
     */
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            onBackPressed();
        }
    };
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // The toast says the image address is invalid, and the screen closes instead of
            // staying blank.
            UIHelper.toastMessage(ZoomImgActivity.this, "图片地址无效");
            ZoomImgActivity.this.finish();
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // The photo only closes the screen on tap after a successful load.
            iv_photo.setOnClickListener(onSingleClickListener);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()){
            // Passing zero for both animations while finishing suppresses the closing transition.
            overridePendingTransition(0, 0);
        }
    }

}
