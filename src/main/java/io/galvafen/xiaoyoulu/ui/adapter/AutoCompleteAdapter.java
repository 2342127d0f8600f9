/*
 * Shows in the drop-down exactly the items the caller put in; the filter keeps every item and only
 * refreshes the views.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * 输入框自动补全的下拉列表: 列表由服务器按输入内容查好后放入(clear/add), 这里不再过滤, 全部显示
 */
public class AutoCompleteAdapter<T> extends ArrayAdapter<T> {

    /**
     * ArrayAdapter's default filter would hide items that do not match the typed prefix; this one
     * leaves the list untouched.
     */
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The constraint is ignored and the current size is reported as is.
            results.count = getCount();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no items, the views are told the data is invalid rather than merely changed.
            if (getCount() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
