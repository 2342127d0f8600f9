/*
 * Shows up to three chosen images as rounded thumbnails. While fewer than three are held, one
 * extra trailing cell shows an add icon. Each image is loaded from its remote URL when it has one,
 * or otherwise from its local file, with row views recycled through a tagged DataHolder.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

/**
 * 类描述：添加图片adapter
 */
public class AddImageAdapter extends BaseAdapter {
    private Activity activity;
    private List<ImageInfo> imageList;
    private LayoutInflater mLayoutInflater;


    public AddImageAdapter(Activity activity, List<ImageInfo> imageList) {
        this.activity = activity;
        this.imageList = imageList;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // Three images give exactly three cells; fewer add one cell for the add icon. For example,
        // 0 images give 1 cell and 2 images give 3 cells, with the last one being the add slot.
        return imageList.size() == 3 ? imageList.size() : imageList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return imageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DataHolder dataHolder;
        // Only views tagged with a DataHolder are reused, so every bound view has its image view
        // already looked up.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_add_image, null);
            dataHolder = new DataHolder(convertView);
            convertView.setTag(dataHolder);
        } else {
            dataHolder = (DataHolder) convertView.getTag();
        }
        dataHolder.refreshData(i);
        return convertView;
    }

    private class DataHolder {

        private ImageView item_iv_image;

        public DataHolder(View parent) {
            initView(parent);
        }

        public void initView(View parent) {
            item_iv_image = (ImageView) parent.findViewById(R.id.item_iv_image);
        }

        public void refreshData(int position) {
            // 未满3张时最后一项显示添加图标
            if (imageList.size() != 3 && position == getCount() - 1) {
                // The add slot always loads the add icon's drawable URI.
                GImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_add_image, item_iv_image, XiaoYouLuUtil.getRoundedDisplayImageOptions());
            } else {
                // Every other cell maps straight to the imageList entry at the same index.
                GImageLoader.getInstance().displayImage(getImageUrl(position), item_iv_image, XiaoYouLuUtil.getRoundedDisplayImageOptions());
            }
        }

        private String getImageUrl(int position) {
            ImageInfo imageInfo = imageList.get(position);
            String imageUrl;

            if (imageInfo.getImageUrl() != null) {
                imageUrl = imageInfo.getImageUrl();
            } else {
                imageUrl = "file:///" + imageInfo.getImageFile().getAbsolutePath();
            }
            return imageUrl;
        }
    }

}
