/*
 * Lets the user pick one of three statuses, numbered 0 to 2, highlights the current one and
 * reports the choice with its Chinese label through StatusDialogListener. The constructor stores
 * the current code. initData sizes the table and colours the matching text dark while the others
 * stay grey. A tap sends the code and its label, then dismisses the dialog. The codes that onClick
 * sends are the same ones setTextColor accepts, so a reported status can be passed back in.
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

public class StatusDialog extends BaseDialog implements View.OnClickListener{
    private StatusDialogListener statusDialogListener;
    private TextView tv_student, tv_working, tv_job_waiting;
    private TableLayout tl_status;
    private Activity context;
    /**
     * 0 means student, 1 means working and 2 means graduated and job seeking, matching onClick;
     * any other value highlights nothing.
     */
    private int current_status;

    public StatusDialog(Activity context,StatusDialogListener statusDialogListener,int current_status) {
        super(context);
        this.context = context;
        this.statusDialogListener = statusDialogListener;
        this.current_status = current_status;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_status);
    }

    @Override
    protected void initView() {
        tv_student = (TextView) findViewById(R.id.tv_student);
        tv_job_waiting = (TextView) findViewById(R.id.tv_job_waiting);
        tv_working = (TextView) findViewById(R.id.tv_working);
        tl_status = (TableLayout) findViewById(R.id.tl_status);
    }

    @Override
    protected void initListener() {
        tv_student.setOnClickListener(this);
        tv_working.setOnClickListener(this);
        tv_job_waiting.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tl_status.setLayoutParams(XiaoYouLuUtil.getDialogLayoutParams(this, context));
        setTextColor(current_status);
    }

    /**
     * Greys all three texts first and then darkens one, so at most one is highlighted. For
     * example, setTextColor(1) leaves tv_working in font_more_black and the other two in
     * font_dialog_grey. initView must have run before this call.
     */
    public void setTextColor(int current_status) {
        initTextColor();
        switch (current_status) {
            case 0:
                tv_student.setTextColor(context.getResources().getColor(R.color.font_more_black));
                break;
            case 1:
                tv_working.setTextColor(context.getResources().getColor(R.color.font_more_black));
                break;
            case 2:
                tv_job_waiting.setTextColor(context.getResources().getColor(R.color.font_more_black));
                break;
        }
    }

    private void initTextColor() {
        tv_student.setTextColor(context.getResources().getColor(R.color.font_dialog_grey));
        tv_working.setTextColor(context.getResources().getColor(R.color.font_dialog_grey));
        tv_job_waiting.setTextColor(context.getResources().getColor(R.color.font_dialog_grey));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_student:
                statusDialogListener.setStatusa(0, "在校生");
                break;
            case R.id.tv_working:
                statusDialogListener.setStatusa(1, "就业中");
                break;
            case R.id.tv_job_waiting:
                statusDialogListener.setStatusa(2, "已毕业求职中");
                break;
        }
        // Closes the dialog after the callback. The dialog's own highlight is not updated on a
        // tap, because it changes only through setTextColor.
        this.dismiss();
    }

    public interface StatusDialogListener {
        void setStatusa(int status, String statusName);
    }
}
