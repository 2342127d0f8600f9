/*
 * Shows a post's images through the library ListAdapter, which calls createView for new rows and
 * updateView to bind them. createView inflates the item layout into a DataHolder that finds its
 * ImageView while it is constructed. updateView sizes that ImageView to the width and height
 * stored on the ImageInfo before loading the image URL. A null observer passed to
 * unregisterDataSetObserver is ignored.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

public class PostDetailsImageAdapter extends ListAdapter<ImageInfo> {

	private Logger logger = LoggerFactory
			.getLogger(PostDetailsImageAdapter.class);

	private Activity context;

	public PostDetailsImageAdapter(Activity mContext) {
		super(mContext);
		context = mContext;
	}

	// 初始化，创建View
	@Override
	public ViewHolder createView(Context context, int position, ImageInfo item) {
		// The DataHolder looks up item_iv_post_details as it is built, so the inflated layout must
		// contain that id.
		return new DataHolder(LayoutInflater.from(context).inflate(
				R.layout.item_post_details_image, null));
	}

	// 更新View
	@Override
	public void updateView(final ViewHolder viewHolder,
			final int position, ImageInfo item) {
		setData(viewHolder, position);
	}

	/**
	 * 添加数据相关
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setData(final ViewHolder viewHolder,
			final int position) {
		// The cast holds only for holders made by createView.
		DataHolder dataHolder = (DataHolder) viewHolder;

		ImageInfo info = getItem(position);

		// The ImageView's parent in the layout must be a FrameLayout, otherwise this cast throws
		// ClassCastException.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dataHolder.item_iv_post_details
				.getLayoutParams();
		// The size strings are parsed as floats and cut to int pixels: "320.7" becomes 320. A
		// non-numeric string throws NumberFormatException, and null throws NullPointerException.
		layoutParams.width = (int) Float.parseFloat(info.getImageWith());
		layoutParams.height = (int) Float.parseFloat(info.getImageHeight());
		dataHolder.item_iv_post_details.setLayoutParams(layoutParams);
		
		GImageLoader.getInstance().displayImage(info.getImageUrl(),
				dataHolder.item_iv_post_details, XiaoYouLuUtil.getDisplayOptions(R.drawable.ic_loading_image));
	}

	// 忽略空的DataSetObserver
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Only non-null observers reach the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * 初始化View的Holder
	 */
	class DataHolder extends ViewHolder implements View.OnClickListener {

		/**
		 * Instance field initializers run after super(parent) returns, so this lookup happens once
		 * the holder has been given its view.
		 */
		ImageView item_iv_post_details = (ImageView) findViewById(R.id.item_iv_post_details);

		public DataHolder(View parent) {
			super(parent);
		}

		@Override
		public void onClick(View v) {

		}
	}

}
