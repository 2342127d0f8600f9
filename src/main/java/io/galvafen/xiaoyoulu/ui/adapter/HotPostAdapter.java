/*
 * Shows hot posts as ranked rows, each with its 1-based rank and title, and opens
 * LookPostDetailActivity for a row's post when the row is tapped. Binding goes from updateView to
 * setData, which also stamps a fixed plate name onto the post object itself; the click handler
 * likewise sets a left-title label on the post before putting it in the intent, so both changes
 * stay on the list items.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostDetailActivity;

public class HotPostAdapter extends ListAdapter<PostListInfo> {

    private Activity activity;

    public HotPostAdapter(Activity mContext) {
        super(mContext);
        this.activity = mContext;
    }

    @Override
    public ViewHolder createView(Context context, int position, PostListInfo item) {
        return new DataHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_hot_post, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, PostListInfo item) {
        setData(viewHolder, position);
    }

    private void setData(ViewHolder viewHolder, int position){

        DataHolder dataHolder = (DataHolder) viewHolder;
        PostListInfo hotPost = getItem(position);
        hotPost.setPlateName("BBS");
        String title = hotPost.getTitle();
        // When the title is null or empty, the row shows its rank and an empty title.
        if (!StringUtils.isEmpty(title)) {
            // The rank is the 0-based position plus one, turned into text: position 0 shows "1",
            // position 9 shows "10".
            dataHolder.iv_postion.setText(position + 1 + "");
            dataHolder.iv_title.setText(title);
        } else {
            dataHolder.iv_postion.setText(position + 1 + "");
            // Clearing the title keeps a row that was bound before from showing an earlier title.
            dataHolder.iv_title.setText("");
        }
    }

    private class DataHolder extends ViewHolder implements View.OnClickListener {

        TextView iv_postion = (TextView) findViewById(R.id.iv_postion);
        TextView iv_title = (TextView) findViewById(R.id.iv_title);
        LinearLayout ll_hot_post = (LinearLayout) findViewById(R.id.ll_hot_post);

        public DataHolder(View parent) {
            super(parent);
            // Only the whole-row layout gets the click listener, set once when the holder is
            // built.
            ll_hot_post.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // to bbs detail activity
            PostListInfo postListInfo = (PostListInfo) getItem();
            postListInfo.setTitleLeftName("校友BBS");
            // getItem() here is the holder's own accessor from the base ViewHolder, cast to the
            // post, which travels under the "intent_post_details" extra.
            activity.startActivity(new Intent(activity, LookPostDetailActivity.class).putExtra("intent_post_details", postListInfo));
        }
    }
}
