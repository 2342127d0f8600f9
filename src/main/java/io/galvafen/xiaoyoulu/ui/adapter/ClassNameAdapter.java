/*
 * Shows class names, filling one text view per row from each item's getName(), using the
 * item_class_and_departments_name layout.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.DepartmentsAndClassInfo;

/**
 * 类描述：班级列表
 */
public class ClassNameAdapter extends ListAdapter<DepartmentsAndClassInfo> {
    public ClassNameAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder createView(Context context, int position, DepartmentsAndClassInfo item) {
        // The row is inflated without a parent; the holder looks up tv_name once per created view.
        return new DataHodler(LayoutInflater.from(getContext()).inflate(R.layout.item_class_and_departments_name, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, DepartmentsAndClassInfo item) {
        DataHodler dataHodler = (DataHodler) viewHolder;
        // Reads the item through getItem(position) rather than the item parameter.
        dataHodler.tv_name.setText(getItem(position).getName());
    }

    private class DataHodler extends ViewHolder {

        TextView tv_name;

        public DataHodler(View convertView) {
            super(convertView);
            tv_name = (TextView) findViewById(R.id.tv_name);
        }
    }

}
