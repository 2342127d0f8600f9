/*
 * Shows hot search keywords as single text items through the library ListAdapter.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;

public class HotSearchAdapter extends ListAdapter<String> {

    public HotSearchAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder createView(Context context, int position, String item) {
        return new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_keywords, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, String item) {
        DataHolder dataHolder = (DataHolder) viewHolder;
        // The keyword view is looked up again on every bind rather than in the holder constructor,
        // so tv_search_tag stays null until the first updateView for this holder.
        dataHolder.tv_search_tag = (TextView) viewHolder.getView().findViewById(R.id.tv_hot_keywords);
        dataHolder.tv_search_tag.setText(getItem(position));
    }

    private class DataHolder extends ViewHolder implements View.OnClickListener {

        TextView tv_search_tag;

        public DataHolder(View convertView) {
            super(convertView);
        }

        /**
         * Empty handler, never registered as a listener.
         */
        @Override
        public void onClick(View view) {
        }
    }
}
