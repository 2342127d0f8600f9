/*
 * Shows BBS columns as plain text rows built from the item_dialog_education layout. A highlighted
 * column is drawn in the darker font colour and the others in grey.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.BbsColumnDTO.BbsColumnInfo;

public class BbsSectionListAdapter extends ListAdapter<BbsColumnInfo> {
    private Context context;
    public BbsSectionListAdapter(Context mContext) {
        super(mContext);
        // The context is kept so that updateView can resolve colour resources.
        context=mContext;

    }
    @Override
    public ViewHolder createView(Context context, int position, BbsColumnInfo item) {
        return new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_education, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, BbsColumnInfo item) {
        DataHolder dataHolder = (DataHolder) viewHolder;
        BbsColumnInfo bbsColumnInfo=getItem(position);
        dataHolder.tv_name.setText(bbsColumnInfo.getName());
        // Both branches set a colour, so a recycled row never keeps the highlight of the item it
        // showed before.
        if(bbsColumnInfo.isHighlight()){
            dataHolder.tv_name.setTextColor(context.getResources().getColor(R.color.font_more_black));
        }else{
            dataHolder.tv_name.setTextColor(context.getResources().getColor(R.color.font_more_grey));
        }
    }

    class DataHolder extends ViewHolder{

        TextView tv_name;
        public DataHolder(View parent) {
            super(parent);
            // The single text view in this layout has the id tv_bachelor.
            tv_name = (TextView) findViewById(R.id.tv_bachelor);


        }
    }
}
