/*
 * Wraps one row view. ListAdapter writes the position and item into these package-private fields
 * before each bind, and subclasses read them through the getters.
 */
package io.galvafen.library.ui.adapter;

import android.view.View;

/**
 * ListAdapter的行视图持有者：子类在构造时（或字段初始化时）通过findViewById查找控件，
 * ListAdapter在每次绑定前写入当前的位置和数据。
 */
public class ViewHolder {

    private View view;
    int position;
    Object item;

    public ViewHolder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * Searches only within this row's view tree.
     */
    public View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * 当前绑定的位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 当前绑定的数据
     */
    public Object getItem() {
        return item;
    }
}
