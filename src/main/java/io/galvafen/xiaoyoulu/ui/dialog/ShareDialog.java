/*
 * Shows share buttons for WeChat, WeChat Moments and QQ plus a cancel button, and forwards the
 * chosen target to ShareDialogListener. The title from the constructor replaces the layout's title
 * only when it is not empty. The container is sized by XiaoYouLuUtil. Every tap, cancel included,
 * closes the dialog after any callback.
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import ui.ImageButton;

/**
 * 分享Dialog
 */

public class ShareDialog extends BaseDialog implements View.OnClickListener {
    private String shareTitle;
    private ShareDialogListener shareDialogListener;
    private LinearLayout ll_share;
    private Button btn_cancel;
    /**
     * These are ui.ImageButton, not android.widget.ImageButton, so the casts in initView depend on
     * the layout using that class.
     */
    private ImageButton ib_share_wechatmoments, ib_share_wechat, ib_share_qq;
    private LinearLayout.LayoutParams layoutParams;
    private TextView tv_share_title;
    private Activity context;

    /**
     * shareTitle may be empty; it is applied only in initData.
     */
    public ShareDialog(Activity context, String shareTitle, ShareDialogListener shareDialogListener) {
        super(context);
        this.context = context;
        this.shareTitle = shareTitle;
        this.shareDialogListener = shareDialogListener;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_share);
    }

    @Override
    protected void initView() {
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_share_title = (TextView) findViewById(R.id.tv_share_title);
        ib_share_wechatmoments = (ImageButton) findViewById(R.id.ib_share_wechatmoments);
        ib_share_wechat = (ImageButton) findViewById(R.id.ib_share_wechat);
        ib_share_qq = (ImageButton) findViewById(R.id.ib_share_qq);
    }

    @Override
    protected void initListener() {
        ib_share_wechat.setOnClickListener(this);
        ib_share_wechatmoments.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        ib_share_qq.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ll_share.setLayoutParams(XiaoYouLuUtil.getDialogLayoutParams(this, context));
        // An empty title keeps whatever text the layout defines for tv_share_title.
        if (!StringUtils.isEmpty(shareTitle)) {
            tv_share_title.setText(shareTitle);
        }
    }

    @Override
    public void onClick(View view) {
        // btn_cancel has no case, so it triggers no callback and only reaches cancel().
        switch (view.getId()) {
            case R.id.ib_share_wechat:
                shareDialogListener.shareWechat();
                break;
            case R.id.ib_share_wechatmoments:
                shareDialogListener.shareWechatmoments();
                break;
            case R.id.ib_share_qq:
                shareDialogListener.shareQQ();
                break;
        }
        cancel();
    }

    /**
     * One method per share target; exactly one is called for each tap on a share button.
     */
    public interface ShareDialogListener {
        void shareWechat();

        void shareWechatmoments();

        void shareQQ();

    }
}
