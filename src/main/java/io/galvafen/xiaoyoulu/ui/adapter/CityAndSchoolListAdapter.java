/*
 * Shows a letter-indexed list in which each row holds an index letter and a nested AdjustListView
 * of the names in that group. Each bind builds a LineTextAdapter from the group's entries. Tapping
 * a name casts the clicked item to ReuseInfo and passes its name to
 * XiaoYouLuUtil.transmissionIntentData together with the activity.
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
import io.galvafen.xiaoyoulu.entity.CityAndSchoolInfo;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import ui.AdjustListView;

/**
 * 类描述：城市和 学校列表适配器
 */
public class CityAndSchoolListAdapter extends ListAdapter<CityAndSchoolInfo> {
    private Activity context;

    public CityAndSchoolListAdapter(Activity mContext) {
        super(mContext);
        context = mContext;
    }

    @Override
    public ViewHolder createView(Context context, int position, CityAndSchoolInfo item) {
        return new DataHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_city_and_school, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, CityAndSchoolInfo item) {
        DataHolder dataHolder = (DataHolder) viewHolder;
        // The divider is hidden only above the first group; both branches set visibility because
        // row views can be recycled.
        if (position == 0) {
            dataHolder.line_view.setVisibility(View.GONE);
        } else {
            dataHolder.line_view.setVisibility(View.VISIBLE);
        }
        dataHolder.tv_letter.setText(getItem(position).getLetter());
        // A new inner adapter is built on every bind from the group's getCity() entries; the click
        // handler requires those entries to be ReuseInfo.
        LineTextAdapter cityAndSchoolNameAdapter = new LineTextAdapter(context);
        cityAndSchoolNameAdapter.addAll(getItem(position).getCity());
        dataHolder.lv_name.setAdapter(cityAndSchoolNameAdapter);

    }

    private class DataHolder extends ViewHolder implements AdapterView.OnItemClickListener {
        //提示性字母
        TextView tv_letter;
        //名称list
        AdjustListView lv_name;
        //分割线
        View line_view;

        public DataHolder(View parent) {
            super(parent);
            tv_letter = (TextView) findViewById(R.id.tv_letter);
            lv_name = (AdjustListView) findViewById(R.id.lv_name);
            line_view = findViewById(R.id.line_view);
            // The listener is attached once per holder and then serves whichever inner adapter is
            // bound to that row.
            lv_name.setOnItemClickListener(this);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item is looked up by the id argument rather than the position, so this matches
            // the tapped row only where the inner adapter's ids equal positions.
            ReuseInfo reuseInfo = (ReuseInfo) adapterView.getAdapter().getItem((int) l);
            XiaoYouLuUtil.transmissionIntentData(context, reuseInfo.getName());
        }
    }
}
