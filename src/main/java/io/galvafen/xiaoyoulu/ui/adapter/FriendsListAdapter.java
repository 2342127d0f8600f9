/*
 * Binds ListUserInfo items from the library ListAdapter into rows showing an avatar loaded through
 * GImageLoader and a name. createView inflates the layout and looks up both views once per holder;
 * updateView fills them for the given position.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ListUserInfo;

public class FriendsListAdapter extends ListAdapter<ListUserInfo> {

    public FriendsListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder createView(Context context, int position, ListUserInfo item) {
        return new DataHodler(LayoutInflater.from(getContext()).inflate(R.layout.item_friend, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, ListUserInfo item) {

        DataHodler dataHodler=(DataHodler) viewHolder;
        // The item is fetched again by position rather than taken from the item argument, which
        // relies on position indexing this adapter's own data.
        ListUserInfo listUserInfo=getItem(position);
        GImageLoader.getInstance().displayImage(listUserInfo.getHeadimg(), dataHodler.item_iv_photoUrl);
        dataHodler.item_tv_schoolfellowName.setText(listUserInfo.getName());
    }

    private class DataHodler extends ViewHolder{

        CircleImageView item_iv_photoUrl;
        TextView item_tv_schoolfellowName;

        public DataHodler(View convertView) {
            super(convertView);
            item_iv_photoUrl= (CircleImageView)findViewById(R.id.item_iv_photoUrl);
            item_tv_schoolfellowName=(TextView)findViewById(R.id.item_tv_schoolfellowName);
        }
    }
}
