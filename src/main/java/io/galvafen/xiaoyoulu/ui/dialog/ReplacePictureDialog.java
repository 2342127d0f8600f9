/*
 * Offers three buttons and forwards taps on btn_open_cameo and btn_open_album to
 * ReplacePictureListener's openCameo() and openAlbum(). Views are found after the layout is set,
 * all three buttons route to onClick, and the container is sized by XiaoYouLuUtil. Every button
 * tap closes the dialog with cancel().
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.listener.ReplacePictureListener;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 更换头像弹出框
 */
public class ReplacePictureDialog extends BaseDialog implements View.OnClickListener {
    private ReplacePictureListener listener;
    private Button btn_open_cameo, btn_open_album, btn_cancel;
    private LinearLayout ll_replace;
    private Activity context;

    public ReplacePictureDialog(Activity context, ReplacePictureListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_replace_picture);
    }

    @Override
    protected void initView() {
        btn_open_cameo = (Button) findViewById(R.id.btn_open_cameo);
        btn_open_album = (Button) findViewById(R.id.btn_open_album);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        ll_replace = (LinearLayout) findViewById(R.id.ll_replace);
    }

    @Override
    protected void initListener() {
        btn_open_album.setOnClickListener(this);
        btn_open_cameo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ll_replace.setLayoutParams(XiaoYouLuUtil.getDialogLayoutParams(this, context));
    }

    @Override
    public void onClick(View view) {
        // btn_cancel has no case and falls to default, so it only closes the dialog.
        switch (view.getId()) {
            case R.id.btn_open_cameo:
                listener.openCameo();
                break;
            case R.id.btn_open_album:
                listener.openAlbum();
                break;
            default:
                break;
        }
        // cancel() follows the listener call, so the listener runs while the dialog is still
        // showing.
        cancel();
    }
}
