/*
 * Shows ReuseInfo entries as plain names through the library ListAdapter, which calls createView
 * to build a row holder and updateView to fill it. The row layout holds more views, but only the
 * name view is bound here.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;

public class LineTextAdapter extends ListAdapter<ReuseInfo> {
    public LineTextAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder createView(Context context, int i, ReuseInfo schoolInfo) {
        // The layout is inflated with a null parent, so the row root's layout_* attributes are not
        // applied from a parent.
        return new DataHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_city_and_school_name, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int i, ReuseInfo schoolInfo) {
        DataHolder dataHolder = (DataHolder) viewHolder;
        // The name is read from getItem(i) and not from the schoolInfo argument.
        dataHolder.tv_city_and_school.setText(getItem(i).getName());
    }

    private class DataHolder extends ViewHolder implements View.OnClickListener {
        TextView tv_city_and_school;

        public DataHolder(View convertView) {
            super(convertView);
            tv_city_and_school = (TextView) findViewById(R.id.tv_name);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
