/*
 * Shows a confirm-or-cancel prompt before blocking authentication and reports a confirm tap to a
 * BlockAuthenticationListener. The layout is set first, its two button rows are then looked up and
 * routed to this class's onClick, and the outer row is sized through XiaoYouLuUtil. Every tap that
 * reaches onClick closes the dialog.
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.listener.BlockAuthenticationListener;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 屏蔽认证的误操作提示框
 */
public class AuthenticationDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Receives only confirmBlock(); a cancel tap never reaches it.
     */
    BlockAuthenticationListener listener;
    private LinearLayout ll_confirm, ll_cancel, ll_block;
    private Activity context;

    public AuthenticationDialog(Activity context, BlockAuthenticationListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_authentication_block);
    }

    @Override
    protected void initView() {
        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_block = (LinearLayout) findViewById(R.id.ll_block);
    }

    @Override
    protected void initListener() {
        ll_confirm.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // ll_block is resized here but is never given a click listener, so it has no case of its
        // own in onClick.
        ll_block.setLayoutParams(XiaoYouLuUtil.getDialogLayoutParams(this, context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_confirm:
                listener.confirmBlock();
                break;
            case R.id.ll_cancel:
                // Cancel goes through the back-press path, and cancel() below still runs
                // afterwards, as it does for every id.
                onBackPressed();
                break;
            default:
                break;
        }
        cancel();
    }

}
