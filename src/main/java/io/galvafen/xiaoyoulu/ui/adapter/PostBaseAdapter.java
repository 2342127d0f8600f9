/*
 * Lists forum posts in a single row layout. getView reuses the holder kept in the view's tag, and
 * refreshData writes the reply count, a friendly creation date, the author and the title. It also
 * sets the row container's click listener. A click opens LookPostDetailActivity with the post and
 * forwards one extra from the Intent given at construction. isSeachPost only changes the title-bar
 * label stored on the post before it is sent.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostDetailActivity;
import io.galvafen.xiaoyoulu.ui.activity.bbs.LookPostListActvity;
import io.galvafen.xiaoyoulu.util.PostSendDate;

import java.util.List;

public class PostBaseAdapter extends BaseAdapter {

	private Activity activity;
	private List<PostListInfo> mList;
	/**
	 * Intent of the hosting screen; only its activity_intent_bbs_post_list extra is read, on each
	 * click.
	 */
	private Intent mIntent;
	private LookPostListActvity lookPostListActvity;
	private boolean isSeachPost;
	private LayoutInflater mLayoutInflater;

	public PostBaseAdapter(Activity mContext, List<PostListInfo> mList,
			Intent mIntent, boolean isSeachPost) {
		activity = mContext;
		this.mList = mList;
		this.mIntent = mIntent;
		this.isSeachPost = isSeachPost;
		mLayoutInflater = LayoutInflater.from(activity);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder tag;
		// A view that has no holder in its tag is inflated afresh instead of being cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_look_post,
					null);
			tag = new DataHolder(convertView);
			convertView.setTag(tag);
		} else {
			tag = (DataHolder) convertView.getTag();
		}
		tag.refreshData(position);
		return convertView;

	}

	/**
	 * ***************************利用ViewHolder来取代View的findviewById方法****************
	 */
	private class DataHolder implements View.OnClickListener {
		TextView item_tv_comment_num;
		TextView item_tv_post_title;
		TextView item_tv_post_name;
		TextView item_tv_post_date;
		/**
		 * Post bound most recently, read by onClick when the row is tapped.
		 */
		PostListInfo info;
		LinearLayout ll_post;

		public DataHolder(View parent) {
			initView(parent);
		}

		public void initView(View convertView) {
			item_tv_comment_num = (TextView) convertView
					.findViewById(R.id.item_tv_comment_num);
			item_tv_post_title = (TextView) convertView
					.findViewById(R.id.item_tv_post_title);
			item_tv_post_name = (TextView) convertView
					.findViewById(R.id.item_tv_post_name);
			item_tv_post_date = (TextView) convertView
					.findViewById(R.id.item_tv_post_date);
			ll_post = (LinearLayout) convertView.findViewById(R.id.ll_post);
		}

		public void refreshData(int position) {
			info = mList.get(position);
			item_tv_comment_num.setText(info.getReplyNum());
			PostSendDate friendlyDate = new PostSendDate(info.getCreatedAt());
			item_tv_post_date.setText(friendlyDate.toFriendlyDate(true));
			
			item_tv_post_name.setText(info.getUserName());
			item_tv_post_title.setText(info.getTitle());
			// The same holder is the listener every time, so a click always uses the post bound
			// last.
			ll_post.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Writes the label onto the shared PostListInfo before it goes into the intent: search
			// results get a fixed label, other posts get their plate name.
			if (isSeachPost) {
				info.setTitleLeftName("搜索帖子");
			} else {
				info.setTitleLeftName(info.getPlateName());// 帖子标题栏左边信息
			}
			Intent intent = new Intent(activity, LookPostDetailActivity.class);
			intent.putExtra("intent_post_details", info);
			// Forwards the host's extra unchanged; getSerializableExtra returns null when the host
			// intent lacks it, and null is what gets put.
			intent.putExtra("activity_intent_bbs_post_list", mIntent.getSerializableExtra("activity_intent_bbs_post_list"));
			
			activity.startActivity(intent);
		}

	}

}
