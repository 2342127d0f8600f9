/*
 * Generic BaseAdapter backed by a mutable list. getView reuses a recycled row only if its tag is a
 * ViewHolder; otherwise it asks the subclass for a new one through createView. Either way it
 * stores the current position and item in the holder, then calls updateView to bind the data. The
 * list mutators do not call notifyDataSetChanged, so callers do that after add, addAll or clear.
 */
package io.galvafen.library.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 基于List的通用适配器：子类在createView中创建ViewHolder（其getView()作为行视图），
 * 在updateView中填充数据；行视图通过tag复用ViewHolder。
 */
public abstract class ListAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> list = new ArrayList<T>();

    public ListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect the adapter directly.
     */
    public List<T> getList() {
        return list;
    }

    public void add(T item) {
        list.add(item);
    }

    public void addAll(Collection<? extends T> items) {
        // A null collection is ignored.
        if (items != null) {
            list.addAll(items);
        }
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        ViewHolder viewHolder;
        // A recycled view whose tag is not a ViewHolder is not reused; a new row is created
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // createView only builds the row. Binding happens in updateView, which runs for new
            // and recycled rows alike, so updateView must set every field it shows.
            viewHolder = createView(context, position, item);
            convertView = viewHolder.getView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Written before updateView so that the holder's getPosition and getItem are current
        // inside it and in any handler that runs later.
        viewHolder.position = position;
        viewHolder.item = item;
        updateView(viewHolder, position, item);
        return convertView;
    }

    /**
     * 创建行视图及其ViewHolder
     */
    public abstract ViewHolder createView(Context context, int position, T item);

    /**
     * 把position处的数据填充到viewHolder
     */
    public abstract void updateView(ViewHolder viewHolder, int position, T item);
}
