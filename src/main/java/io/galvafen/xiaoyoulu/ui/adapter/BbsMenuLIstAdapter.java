/*
 * Shows BBS columns, each as a name and an icon. Each created row registers a click listener on
 * its clickable layout, and a click opens the post-list screen. The extras for that screen carry
 * the tapped column and the adapter's whole column list.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.BbsColumnDTO.BbsColumnInfo;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostListActvity;

import java.io.Serializable;

/**
 * 类描述：bbs menu list adapter
 */
public class BbsMenuLIstAdapter extends ListAdapter<BbsColumnInfo> {

    private Context context;

    public BbsMenuLIstAdapter(Context mContext) {
        super(mContext);
        this.context = mContext;
    }


    @Override
    public ViewHolder createView(Context context, int position, BbsColumnInfo item) {
        // The row is inflated without a parent, and its DataHolder wires the click listener once
        // per created view.
        return new DataHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_bbs_column, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, BbsColumnInfo item) {
        setData(viewHolder, position);
    }


    private void setData(ViewHolder viewHolder, int position) {
        DataHolder holder = (DataHolder) viewHolder;
        BbsColumnInfo bbsColumnInfo = getItem(position);
        // The name is written only when it is non-null; the icon resource id is always applied as
        // the button's background.
        if (bbsColumnInfo.getName() != null) {
            holder.item_tv_bbs_name.setText(bbsColumnInfo.getName());
        }
        holder.item_iv_bbs_icon.setBackgroundResource(bbsColumnInfo.getIconRes());
    }


    private void jumpIntentBbsActivity(BbsColumnInfo column) {
        Intent intent = new Intent(context, LookPostListActvity.class);
        intent.putExtra("activity_intent_post_list_info", column);
        // The cast to Serializable throws a ClassCastException unless getList() returns a
        // Serializable list.
        intent.putExtra("activity_intent_bbs_post_list",(Serializable) getList());
        context.startActivity(intent);
    }


    private class DataHolder extends ViewHolder implements View.OnClickListener {

        //bbs 栏目名称
        TextView item_tv_bbs_name;
        //bbs 栏目图标
        ImageButton item_iv_bbs_icon;
        //itme 点击事件
        LinearLayout ll_bbs_onclik;

        public DataHolder(View parent) {
            super(parent);
            item_tv_bbs_name = (TextView) findViewById(R.id.item_tv_bbs_name);
            item_iv_bbs_icon = (ImageButton) findViewById(R.id.item_iv_bbs_icon);
            ll_bbs_onclik = (LinearLayout) findViewById(R.id.ll_bbs_onclik);
            ll_bbs_onclik.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The cast assumes the holder's getItem() yields a BbsColumnInfo; any other type
            // throws a ClassCastException.
            BbsColumnInfo column = (BbsColumnInfo) getItem();
            jumpIntentBbsActivity(column);
        }
    }
}
