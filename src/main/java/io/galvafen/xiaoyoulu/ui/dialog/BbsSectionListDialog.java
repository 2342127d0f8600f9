/*
 * Lists forum sections in a dialog, highlights the currently selected one and reports the section
 * a user taps. The caller passes the section list and a 1-based position string. initView fills
 * the adapter, and initData marks the item at that position. A tap moves the highlight, hands the
 * tapped item to BbsSectionListListenter and closes the dialog.
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.BbsColumnDTO;
import io.galvafen.xiaoyoulu.ui.adapter.BbsSectionListAdapter;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

public class BbsSectionListDialog extends BaseDialog implements AdapterView.OnItemClickListener {


    private BbsSectionListAdapter bbsSectionListAdapter;
    private List<BbsColumnDTO.BbsColumnInfo> bbsColumnInfoList;
    private LinearLayout ll_dialog_bbs_section;
    private ListView lv_bbs_section;
    private Activity context;
    /**
     * Holds a 1-based position as text, for example "1" for the first section, and must parse as
     * an int.
     */
    private String index;
    private BbsSectionListListenter bbsSectionListListenter;

    public BbsSectionListDialog(Activity context, List<BbsColumnDTO.BbsColumnInfo> bbsColumnInfoList, String index, BbsSectionListListenter bbsSectionListListenter) {
        super(context);
        this.context = context;
        this.index = index;
        this.bbsSectionListListenter = bbsSectionListListenter;
        this.bbsColumnInfoList = bbsColumnInfoList;
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_bbs_section);
    }

    @Override
    protected void initView() {
        ll_dialog_bbs_section = (LinearLayout) findViewById(R.id.ll_dialog_bbs_section);
        lv_bbs_section = (ListView) findViewById(R.id.lv_bbs_section);
        bbsSectionListAdapter = new BbsSectionListAdapter(context);
        bbsSectionListAdapter.addAll(bbsColumnInfoList);
        lv_bbs_section.setAdapter(bbsSectionListAdapter);
    }

    @Override
    protected void initListener() {
        lv_bbs_section.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Converts the 1-based string to an adapter index: "3" gives 2, the third row. A null or
        // non-numeric index makes parseInt throw NumberFormatException.
        int indexs = Integer.parseInt(index) - 1;
        bbsSectionListAdapter.getItem(indexs).setIsHighlight(true);
        bbsSectionListAdapter.notifyDataSetChanged();
        ll_dialog_bbs_section.setLayoutParams(XiaoYouLuUtil.getDialogLayoutParams(this, context));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clearing every flag first keeps a single highlighted row. The listener receives the item
        // before its flag is set, so at that moment the item is still unhighlighted.
        initListData();
        BbsColumnDTO.BbsColumnInfo bbsColumnInfo = bbsSectionListAdapter.getItem(i);
        bbsSectionListListenter.setBbsSectionDataListenter(bbsColumnInfo);
        bbsColumnInfo.setIsHighlight(true);
        bbsSectionListAdapter.notifyDataSetChanged();
        cancel();
    }

    /**
     * Resets the highlight flag on every adapter item; it reads the adapter, so initView must
     * already have filled it.
     */
    private void initListData() {
        for (int i = 0; i < bbsSectionListAdapter.getCount(); i++) {
            bbsSectionListAdapter.getItem(i).setIsHighlight(false);
        }
    }

    /**
     * Callback for the tapped section, invoked once per tap just before the dialog closes.
     */
    public interface BbsSectionListListenter {
        void setBbsSectionDataListenter(BbsColumnDTO.BbsColumnInfo bbsColumnInfo);
    }
}
