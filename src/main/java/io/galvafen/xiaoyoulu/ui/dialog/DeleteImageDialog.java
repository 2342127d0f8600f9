/*
 * Asks whether to delete an image and calls onSureDeleteimage() only when the confirm text is
 * tapped. Views are looked up after the layout is set, both texts route to onClick, and the outer
 * container is sized by XiaoYouLuUtil. A tap on either text closes the dialog.
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 删除图片提示框
 */
public class DeleteImageDialog extends BaseDialog implements View.OnClickListener {
    private DeleteImageListenter deleteImageListenter;
    private LinearLayout ll_delete_image;
    private TextView tv_sure, tv_cancel;
    private Activity activity;

    public DeleteImageDialog(Activity activity, DeleteImageListenter deleteImageListenter) {
        super(activity);
        this.activity = activity;
        this.deleteImageListenter = deleteImageListenter;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_delete_image);
    }

    @Override
    protected void initView() {
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll_delete_image = (LinearLayout) findViewById(R.id.ll_delete_image);
    }

    @Override
    protected void initListener() {
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ll_delete_image.setLayoutParams(XiaoYouLuUtil.getDialogLayoutParams(this, activity));
    }


    @Override
    public void onClick(View view) {
        // Only tv_sure has a case; a tv_cancel tap skips the switch and goes straight to cancel().
        switch (view.getId()) {
            case R.id.tv_sure:
                deleteImageListenter.onSureDeleteimage();
                break;
        }
        cancel();
    }

    /**
     * The caller implements this; it is called once per confirm tap, before the dialog closes.
     */
    public interface DeleteImageListenter {
        void onSureDeleteimage();

    }
}
