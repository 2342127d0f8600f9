/*
 * Lists the results of a search for the city a user lives in, one row per ReuseInfo with the city
 * name and its area code. The library ListAdapter calls createView to make a DataHolder and
 * updateView to bind it, and updateView passes the work to setData.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;

/**
 * 居住城市搜索adapter
 */
public class LiveCitySeachAdapter extends ListAdapter<ReuseInfo> {

    public LiveCitySeachAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder createView(Context mContext, int i, ReuseInfo reuseInfo) {
        // The layout is inflated with a null parent, so the row root's layout_* attributes are not
        // applied from a parent.
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_seach_live_city, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int i, ReuseInfo reuseInfo) {
        setData(viewHolder, i);
    }

    private void setData(ViewHolder viewHolder, int i) {
        DataHolder dataHolder = (DataHolder) viewHolder;
        // The entry is taken from getItem(i), and the reuseInfo argument that updateView receives
        // is not used.
        ReuseInfo info = getItem(i);
        dataHolder.tv_city_name.setText(info.getName());
        // A non-empty area code is written with a "+" in front, e.g. "852" shows as "+852"; a
        // city without one clears what a reused row held.
        dataHolder.tv_city_code.setText(StringUtils.isNotEmpty(info.getArea_code()) ? "+"+info.getArea_code() : "");
    }

    class DataHolder extends ViewHolder implements View.OnClickListener {
        /**
         * Both views are looked up once in the constructor and reused each time the row is
         * rebound.
         */
        TextView tv_city_name, tv_city_code;

        public DataHolder(View convertView) {
            super(convertView);
            tv_city_name = (TextView) findViewById(R.id.tv_city_name);
            tv_city_code = (TextView) findViewById(R.id.tv_city_code);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
