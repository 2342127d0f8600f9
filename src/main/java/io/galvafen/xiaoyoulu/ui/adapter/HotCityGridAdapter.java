/*
 * Fills grid cells with city name strings through the library ListAdapter, each cell holding one
 * TextView found once when its holder is built.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;

public class HotCityGridAdapter extends ListAdapter<String> {

    public HotCityGridAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder createView(Context context, int position, String item) {
        return new DataHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_hot_city_gridview, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, String item) {
        DataHolder dataHolder = (DataHolder) viewHolder;
        dataHolder.tv_city_name.setText(getItem(position));
    }

    private class DataHolder extends ViewHolder implements View.OnClickListener {

        /**
         * Field initializers run after super(parent) returns, so this lookup happens once the base
         * ViewHolder constructor has finished with the view.
         */
        TextView tv_city_name = (TextView) findViewById(R.id.tv_city_name);

        public DataHolder(View parent) {
            super(parent);
        }

        /**
         * This handler is empty and is not registered on any view here.
         */
        @Override
        public void onClick(View view) {

        }
    }
}
