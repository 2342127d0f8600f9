/*
 * Presents the caller's list of strings in a ListView dialog and reports the tapped position
 * together with its string. initView builds EducationAdapter from the list. A tap notifies the
 * listener, refreshes the adapter and dismisses the dialog.
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.adapter.EducationAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;

public class EducationDialog extends BaseDialog implements AdapterView.OnItemClickListener {



    private EducationAdapter educationAdapter;
    private LinearLayout ll_dialog_education;
    private ListView lv_education;
    private Activity context;
    private ArrayList<String> arrayList;

    /**
     * This field is static, so every instance shares one value; it starts at -1 when the class
     * loads.
     */
    public static int current_Education = -1;

    public static void setCurrent_Education(int current_Education) {
        EducationDialog.current_Education = current_Education;
    }

    private EducationDialogListener educationDialogListener;
    public EducationDialog( Activity context, EducationDialogListener educationDialogListener,  ArrayList<String> arrayList) {
        super(context);
        this.context = context;
        this.educationDialogListener = educationDialogListener;
        this.arrayList = arrayList;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_education);
    }

    @Override
    protected void initView() {
        ll_dialog_education = (LinearLayout) findViewById(R.id.ll_dialog_bbs_section);
        lv_education = (ListView) findViewById(R.id.lv_bbs_section);
        educationAdapter = new EducationAdapter(arrayList, context);
        lv_education.setAdapter(educationAdapter);
    }

    @Override
    protected void initListener() {
        lv_education.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        ll_dialog_education.setLayoutParams(XiaoYouLuUtil.getDialogLayoutParams(this, context));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes both the adapter and arrayList, which the adapter was built from;
        // position 0 sends the first string.
        educationDialogListener.educationSelector(position, arrayList.get(position));

        educationAdapter.notifyDataSetChanged();
        // Uses dismiss() rather than cancel(), so a cancel listener set on the dialog is not
        // notified.
        this.dismiss();
    }
    /**
     * Redraws the list after outside changes. The adapter exists only after initView, so calling
     * this earlier throws NullPointerException.
     */
    public void upDate() {
        educationAdapter.notifyDataSetChanged();
    }

    public interface EducationDialogListener {
        void educationSelector(int position, String type);
    }
}
