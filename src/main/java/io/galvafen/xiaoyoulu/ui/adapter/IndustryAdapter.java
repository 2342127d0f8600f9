/*
 * Lists IndustryInfo entries as text rows whose colours follow each entry's own selected flag:
 * selected rows get one background and text colour pair, the rest another. Holders are kept in the
 * row's tag and rebound by position on each getView, so a changed selected flag shows only once
 * the rows are bound again.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.IndustryInfo;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {
    private Activity activity;

    private List<IndustryInfo> dataEntities;

    private LayoutInflater mLayoutInflater;

    public IndustryAdapter(Activity activity, List<IndustryInfo> dataEntities) {
        this.activity = activity;
        this.dataEntities = dataEntities;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return dataEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return dataEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DataHolder dataHolder;
        // A recycled view lacking a holder tag is replaced by a freshly inflated row.
        if(convertView == null || convertView.getTag() == null){
            convertView = mLayoutInflater.inflate(R.layout.item_industry_text, null);
            dataHolder = new DataHolder(convertView);
            convertView.setTag(dataHolder);
        }else{
            dataHolder = (DataHolder)convertView.getTag();
        }
        dataHolder.refreshData(position);
        return convertView;
    }

    private class DataHolder {
        TextView textView;

        public DataHolder(View parent) {
            initView(parent);
        }

        public void initView(View parent) {
            this.textView = (TextView) parent.findViewById(R.id.item_btn_industry);
        }

        public void refreshData(int position) {

            IndustryInfo industryInfo = dataEntities.get(position);
            // A null getOne leaves the text from this row's previous binding in place.
            if(industryInfo.getOne() != null){
                textView.setText(industryInfo.getOne());
            }
            // Both branches set both colours, so a reused row never keeps the look of the entry it
            // showed before.
            if(industryInfo.isSelected()){
                textView.setBackgroundColor(Color.parseColor("#f0f2f3"));
                textView.setTextColor(Color.parseColor("#191919"));
            }else{
                textView.setBackgroundColor(Color.parseColor("#fafafa"));
                textView.setTextColor(Color.parseColor("#8a8a8a"));
            }
        }
    }
}
