/*
 * Shows posts through the library ListAdapter. createView inflates item_look_post, and DataHolder
 * looks up four text views in its field initializers. updateView writes the reply count, the raw
 * update time, the plate name and the title; rows take no clicks.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.PostListInfo;

public class PostListAdapter extends ListAdapter<PostListInfo> {

	public PostListAdapter(Context mContext) {
		super(mContext);
	}

	// 初始化，创建View
	@Override
	public ViewHolder createView(Context context, int position,
			PostListInfo item) {

		// Inflates with getContext() instead of the context parameter and with no parent view.
		return new DataHolder(LayoutInflater.from(getContext()).inflate(
				R.layout.item_look_post, null));
	}

	// 更新View
	@Override
	public void updateView(ViewHolder viewHolder, int position, PostListInfo item) {
		DataHolder dataHolder = (DataHolder) viewHolder;
		// Reads the item again by position instead of using the item parameter.
		PostListInfo info = getItem(position);
		dataHolder.item_tv_comment_num.setText(info.getReplyNum());
		// Shows the stored updatedAt text as it is, with no friendly date formatting.
		dataHolder.item_tv_post_date.setText(info.getUpdatedAt());
		// The plate name goes into the view that has the post-name id.
		dataHolder.item_tv_post_name.setText(info.getPlateName());
		dataHolder.item_tv_post_title.setText(info.getTitle());
	}

	/**
	 * ***************************定义ViewHolder来取代View的findviewById方法****************
	 */
	private class DataHolder extends ViewHolder {

		/**
		 * These lookups run after super(parent) returns, so they look in the inflated
		 * item_look_post view.
		 */
		TextView item_tv_comment_num = (TextView) findViewById(R.id.item_tv_comment_num);
		TextView item_tv_post_title = (TextView) findViewById(R.id.item_tv_post_title);
		TextView item_tv_post_name = (TextView) findViewById(R.id.item_tv_post_name);
		TextView item_tv_post_date = (TextView) findViewById(R.id.item_tv_post_date);

		public DataHolder(View parent) {
			super(parent);
		}

	}
}
