/*
 * Lists posts from a List given by the caller, using the item_me_send_post layout, which adds a
 * plate field. getView reuses the holder kept in the view's tag and passes the item itself to
 * refreshData. The isReply flag, fixed at construction, decides which timestamp feeds the friendly
 * date.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.util.PostSendDate;

import java.util.List;

public class PostListMeAdapter extends BaseAdapter {

	private List<PostListInfo> postDatas;
	private LayoutInflater layoutInflater;
	/**
	 * Set once per adapter; true shows updatedAt and false shows createdAt.
	 */
	private boolean isReply = false;

	public PostListMeAdapter(Context context, List<PostListInfo> postDatas, boolean isReply) {
		this.postDatas = postDatas;
		layoutInflater = LayoutInflater.from(context);
		this.isReply = isReply;
	}

	@Override
	public int getCount() {
		return postDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return postDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dataHolder;

		// A view with no holder in its tag is inflated afresh instead of being cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = layoutInflater.inflate(R.layout.item_me_send_post, null);
			dataHolder = new DataHolder(convertView);
			convertView.setTag(dataHolder);
		} else {
			dataHolder = (DataHolder) convertView.getTag();
		}
		// Hands over the item directly, so the holder keeps no position or post state between
		// binds.
		dataHolder.refreshData(postDatas.get(position));
		return convertView;
	}

	private class DataHolder {
		private TextView item_tv_post_title;
		private TextView item_tv_post_name;
		private TextView item_tv_post_date;
		private TextView item_tv_comment_num;
		private TextView item_tv_post_plate;

		public DataHolder(View view) {
			init(view);
		}

		private void init(View view) {
			item_tv_post_title = (TextView) view.findViewById(R.id.item_tv_post_title);
			item_tv_post_name = (TextView) view.findViewById(R.id.item_tv_post_name);
			item_tv_post_date = (TextView) view.findViewById(R.id.item_tv_post_date);
			item_tv_comment_num = (TextView) view.findViewById(R.id.item_tv_comment_num);
			item_tv_post_plate = (TextView) view.findViewById(R.id.item_tv_post_plate);
		}

		private void refreshData(PostListInfo postData) {
			item_tv_post_title.setText(postData.getTitle());
			item_tv_post_name.setText(postData.getUserName());
			item_tv_comment_num.setText(postData.getReplyNum());

			PostSendDate friendlyDate;
			// Each row is formatted by PostSendDate from the chosen field; for a reply list an
			// edited post shows its update time, while a sent-post list shows its creation time.
			if (isReply) {
				friendlyDate = new PostSendDate(postData.getUpdatedAt());
			} else {
				friendlyDate = new PostSendDate(postData.getCreatedAt());
			}
			item_tv_post_date.setText(friendlyDate.toFriendlyDate(true));
			item_tv_post_plate.setText(postData.getPlateName());
		}

	}
}
