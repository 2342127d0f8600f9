/*
 * Feeds the image grid inside one reply row. Each cell is inflated from item_add_image and shows
 * the image at its position, loaded with a square resize query. PostRepliesAdapter creates one
 * instance per row and refills it with clear, addAll and notifyDataSetChanged on each bind.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

/**
 * 回复中的图片
 */
public class RepliesImageAdapter extends ListAdapter<ImageInfo> {


    /**
     * The constructor replaces this starting value with the dp_73 dimension in pixels, and it is
     * used as both width and height in the query.
     */
    private int size = 143;

    protected RepliesImageAdapter(Context mContext) {
        super(mContext);
        size = mContext.getResources().getDimensionPixelSize(R.dimen.dp_73);
    }

    @Override
    public ViewHolder createView(Context context, int position, ImageInfo item) {
        return new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_add_image, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, ImageInfo item) {
        final DataHolder dataHolder = (DataHolder) viewHolder;
        final ImageInfo info = getItem(position);
        // With size 146, for example, "?imageView2/1/w/146/h/146" is appended to the image URL.
        String imageUrl = info.getImageUrl() + "?imageView2/1/w/" + size + "/h/" + size;
        GImageLoader.getInstance().displayImage(imageUrl, dataHolder.item_iv_image, XiaoYouLuUtil
                .getRoundedDisplayImageOptions(R.drawable.ic_loading_image));
    }

    private class DataHolder extends ViewHolder implements  View.OnClickListener {
        /**
         * Field initializers run only after super(parent) has returned, so this lookup happens
         * once per holder.
         */
        ImageView item_iv_image = (ImageView) findViewById(R.id.item_iv_image);

        public DataHolder(View parent) {
            super(parent);
        }


        @Override
        public void onClick(View view) {

        }

    }
}
