/*
 * Shows schools grouped by initial letter. Each outer row holds a letter header and a nested list
 * of that letter's schools. Tapping a school passes its name and id, with the activity, to
 * XiaoYouLuUtil.transmissionIntentNameAndId. createView only inflates the row and wires the nested
 * list's click listener, and updateView fills the header and gives the nested list a new adapter
 * on every bind.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;
import io.galvafen.xiaoyoulu.entity.SchoolInfo;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import ui.AdjustListView;

public class SchoolListAdapter extends ListAdapter<SchoolInfo.DataEntity> {

    /**
     * Kept as an Activity because the click handler hands it to the util call.
     */
    private Activity context;

    public SchoolListAdapter(Activity mContext) {
        super(mContext);
        context = mContext;
    }

    @Override
    public ViewHolder createView(Context context, int position, SchoolInfo.DataEntity item) {
        return new DataHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_city_and_school, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, SchoolInfo.DataEntity item) {
        DataHolder dataHolder = (DataHolder) viewHolder;

        // The first row has no divider above it and every other row shows one; this is set on each
        // bind because holders are reused.
        if (position == 0)
            dataHolder.line_view.setVisibility(View.GONE);
        else
            dataHolder.line_view.setVisibility(View.VISIBLE);


        dataHolder.tv_letter.setText(getItem(position).getLetter());

        // A fresh adapter on each bind means a recycled row never keeps the previous letter's
        // schools.
        LineTextAdapter cityAndSchoolNameAdapter = new LineTextAdapter(context);
        cityAndSchoolNameAdapter.addAll(getItem(position).getSchool());
        dataHolder.lv_name.setAdapter(cityAndSchoolNameAdapter);
    }


    private class DataHolder extends ViewHolder implements AdapterView.OnItemClickListener {
        TextView tv_letter;
        AdjustListView lv_name;
        View line_view;

        public DataHolder(View parent) {
            super(parent);

            tv_letter = (TextView) findViewById(R.id.tv_letter);
            lv_name = (AdjustListView) findViewById(R.id.lv_name);
            line_view = findViewById(R.id.line_view);

            // The holder itself listens, so a click reads from whichever adapter is attached to
            // the nested list at tap time.
            lv_name.setOnItemClickListener(this);
        }


        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            ReuseInfo reuseInfo = (ReuseInfo) adapterView.getAdapter().getItem((int) id);   // 点击某所学校, 获得该学校对应的实体类.
            XiaoYouLuUtil.transmissionIntentNameAndId(context, reuseInfo.getName(), reuseInfo.getId());
        }
    }
}
