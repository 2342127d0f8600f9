/*
 * Filters by hiding rows, not removing them: getCount still counts every school. getView checks
 * searchName each time a row is drawn, so a new search term shows only once rows are redrawn.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;

import java.util.List;

/**
 * Plain list of school names. A row is drawn only when its name contains searchName; any other
 * row is an empty view of no height.
 */
public class SearchSchoolAdapter extends BaseAdapter {

    private List<ReuseInfo> arrayList;
    private Activity context;

    private LayoutInflater layoutInflater;

    public SearchSchoolAdapter(Activity context, List<ReuseInfo> arrayList) {
        this.arrayList = arrayList;
        this.context = context;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }




    /**
     * The empty default matches every name, since any string contains the empty string; a null
     * value would make String.contains throw.
     */
    public String searchName = "";
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DataHolder dataHolder;
        // A new bare view is built on every call, and it is what a non-matching row returns.
        View view = new View(context);

        if ((arrayList.get(position).getName().contains(searchName))) {
            // Only a view carrying a DataHolder tag is reused. The bare view from a hidden row has
            // no tag, so a row layout is inflated instead.
            if (convertView != null && convertView.getTag() != null) {
                dataHolder = (DataHolder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.item_search_textview, null);
                dataHolder = new DataHolder(convertView);
                convertView.setTag(dataHolder);
            }

            dataHolder.refreshData(arrayList.get(position).getName());
            view = convertView;
        }

            return view;
    }


    private class DataHolder {

        private TextView tv_school_name;

        public DataHolder(View parent) {
            initView(parent);
        }

        public void initView(View parent) {
            tv_school_name = (TextView) parent.findViewById(R.id.tv_school_name);
        }

        public void refreshData(String schoolName) {
            tv_school_name.setText(schoolName);
        }
    }

}
