/*
 * Shows a non-cancelable message on the dialog_user_name_reminder layout with two buttons,
 * forwarding each tap to the nested ReminderDialogListener before dismissing. The constructor
 * stores the text and a flag, and initData applies them after initView finds the views.
 * setReminderText can swap the message afterwards but needs those views to exist.
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.xiaoyoulu.R;

/**
 * 设置用户名弹出
 */
public class UserNameReminderDialog extends BaseDialog implements View.OnClickListener {
    private boolean isText;
    private TextView tv_reminder_content;
    private String content;
    private Button btn_confirm, btn_clear;
    /**
     * Typed by this class's own nested ReminderDialogListener, not ReminderDialog's interface of
     * the same name, so callers must implement this one.
     */
    private ReminderDialogListener reminderDialogListener;

    public TextView getReminderText() {
        return tv_reminder_content;
    }

    public UserNameReminderDialog(Context context, String content, boolean isText, ReminderDialogListener reminderDialogListener) {
        super(context);
        this.content = content;
        this.isText = isText;
        this.reminderDialogListener = reminderDialogListener;
    }

    @Override
    protected void beforeInitView() {
        // With cancel disabled, only the two buttons close the dialog.
        setCancelable(false);
        setContentView(R.layout.dialog_user_name_reminder);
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
        // When isText is true, both buttons are relabelled to the re-login and exit texts; when
        // false, they keep the layout's labels.
        if (isText) {
            btn_confirm.setText("重新登录");
            btn_clear.setText("退出");
        }
        tv_reminder_content.setText(content);
    }

    /**
     * Before initView the field is null, so calling this early throws NullPointerException.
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
        dismiss();
    }

    public interface ReminderDialogListener {
        void confirm();

        void clear();
    }

}
