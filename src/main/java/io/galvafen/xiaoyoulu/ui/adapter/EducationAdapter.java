/*
 * Feeds a list of education strings into a list view, one text row each, and marks the row whose
 * index equals the static EducationDialog.current_Education by drawing it in the darker font
 * colour while every other row is grey. Rows are recycled through a holder kept in the view's tag,
 * so getView inflates only when no tagged view is offered.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.dialog.EducationDialog;

import java.util.ArrayList;

public class EducationAdapter extends BaseAdapter {

    private Activity context;

    private ArrayList<String> arrayList;

    private LayoutInflater layoutInflater;

    public EducationAdapter(ArrayList<String> list, Activity context){
        this.arrayList = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dataHolder;
        // A recycled view that has no holder tag is treated like no view at all and is replaced by
        // a fresh inflation.
        if (convertView == null || convertView.getTag() == null){
            convertView = layoutInflater.inflate(R.layout.item_dialog_education, null);
            dataHolder = new DataHolder(convertView);
            convertView.setTag(dataHolder);
        }else {
            dataHolder = (DataHolder)convertView.getTag();
        }
        dataHolder.refreshData(position);
        return convertView;
    }

    private class DataHolder {
        private TextView tv_bachelor;

        public DataHolder(View parent) {
            initView(parent);
        }

        public void initView(View parent) {
            tv_bachelor = (TextView) parent.findViewById(R.id.tv_bachelor);
        }

        public void refreshData(int position) {
            tv_bachelor.setText(arrayList.get(position));
            // Grey is set first on every bind because a reused row may still carry black from the
            // position it showed before. For example, with current_Education equal to 2, only
            // position 2 ends up black.
            tv_bachelor.setTextColor(context.getResources().getColor(R.color.font_more_grey));
            if (EducationDialog.current_Education == position) {
                tv_bachelor.setTextColor(context.getResources().getColor(R.color.font_more_black));
            }
        }
    }
}
