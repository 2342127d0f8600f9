/*
 * Shows a non-cancelable message with two buttons and forwards each button tap to
 * ReminderDialogListener before dismissing. The message and a flag come from the constructor, and
 * initData applies them once the views have been found. setReminderText can replace the message
 * later.
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.xiaoyoulu.R;

/**
 * 各种弹出提示框
 */
public class ReminderDialog extends BaseDialog implements View.OnClickListener {
    /**
     * When true, initData relabels both buttons to the re-login and exit texts.
     */
    private boolean isText;
    private TextView tv_reminder_content;
    private String content;
    private Button btn_confirm, btn_clear;
    private ReminderDialogListener reminderDialogListener;

    /**
     * Returns null until initView has looked up the view.
     */
    public TextView getReminderText() {
        return tv_reminder_content;
    }

    public ReminderDialog(Context context, String content, boolean isText, ReminderDialogListener reminderDialogListener) {
        super(context);
        this.content = content;
        this.isText = isText;
        this.reminderDialogListener = reminderDialogListener;
    }

    @Override
    protected void beforeInitView() {
        // Back presses and outside touches cannot close the dialog, so the user must tap one of
        // the two buttons.
        setCancelable(false);
        setContentView(R.layout.dialog_reminder);
    }

    @Override
    protected void initView() {
        tv_reminder_content = (TextView) findViewById(R.id.tv_reminder_content);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_clear = (Button) findViewById(R.id.bt_clear);
    }

    @Override
    protected void initListener() {
        btn_confirm.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (isText) {
            btn_confirm.setText("重新登录");
            btn_clear.setText("退出");
        }
        tv_reminder_content.setText(content);
    }

    /**
     * Works only after initView; before then the field is null and this call throws
     * NullPointerException.
     */
    public void setReminderText(String content) {
        tv_reminder_content.setText(content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                reminderDialogListener.confirm();
                break;
            case R.id.bt_clear:
                reminderDialogListener.clear();
                break;
            default:
                break;
        }
        // Runs for both buttons, after the listener call.
        dismiss();
    }

    public interface ReminderDialogListener {
        void confirm();

        void clear();
    }

}
