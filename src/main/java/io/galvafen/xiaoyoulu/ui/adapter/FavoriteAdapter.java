/*
 * Lists favourite posts in swipeable rows whose revealed delete button hands the bound post to a
 * DeleteFavorite callback and then closes the row. Swipe state is held in static fields shared by
 * every instance: onStartOpen sets isOpening and disables clicks on the row, onClose reverses
 * both, and onHandRelease records the released row's holder and view. Outside code reads that
 * state through isOpening and getFocusItemView, and can collapse the last released row with
 * closeSwipeLayout, which clears the recorded holder. Holders are cached in each row's tag and
 * rebound to the current post on every getView.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.PostListInfo;
import io.galvafen.xiaoyoulu.util.PostSendDate;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private List<PostListInfo> favoritePostDatas;

    private Activity context;

    /**
     * Holder of the row whose swipe was last released; set in onHandRelease and cleared by
     * closeSwipeLayout.
     */
    private static DataHolder dataHolder;

    private LayoutInflater layoutInflater;

    /**
     * True if layout is under opening. False otherwise
     */
    private static boolean isOpening = false;

    /**
     * Receives the post whose delete button was pressed; the adapter itself does not remove the
     * post from favoritePostDatas.
     */
    private DeleteFavorite deleteFavorite;

    /**
     * Row view of the last released swipe; unlike dataHolder it is not cleared when the row is
     * closed.
     */
    private static View focusItemView;

    public FavoriteAdapter(Activity context, List<PostListInfo> favoritePostDatas, DeleteFavorite deleteFavorite){
        this.favoritePostDatas = favoritePostDatas;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.deleteFavorite = deleteFavorite;
    }

    @Override
    public int getCount() {
        return favoritePostDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return favoritePostDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder dataHolder;
        // A recycled view without a holder tag is discarded and a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = layoutInflater.inflate(R.layout.item_me_favorite_post, null);
            dataHolder = new DataHolder(convertView);
            convertView.setTag(dataHolder);
        }else {
            dataHolder = (DataHolder)convertView.getTag();
        }

        // Rebinding replaces the holder's favoritePost, so a reused row's delete button targets
        // the post it now shows.
        dataHolder.refreshData(favoritePostDatas.get(position));

        return convertView;
    }

    /**
     * Returns the static holder shared by all instances, which is null before any swipe release
     * and after closeSwipeLayout.
     */
    public DataHolder getDataHolder() {
        return dataHolder;
    }

    public static View getFocusItemView() {
        return focusItemView;
    }

    public static boolean isOpening() {
        return isOpening;
    }

    /**
     * Acts on the last released row, so dataHolder must be non-null here: that holds from an
     * onHandRelease until the next call of this method.
     */
    public void closeSwipeLayout(){
        dataHolder.closeSwipeLayout();
    }

    public class DataHolder implements View.OnClickListener{

        private TextView item_tv_post_title;
        private TextView item_tv_post_name;
        private TextView item_tv_post_date;
        private TextView item_tv_comment_num;
        private TextView item_tv_post_plate;
        private SwipeLayout swipe_layout;
        private Button btn_delete_message;
        private PostListInfo favoritePost;
        private View itemView;

        public DataHolder(View view){
            this.init(view);
        }

        private void init(View view){
            this.itemView = view;
            item_tv_post_title = (TextView) view.findViewById(R.id.item_tv_post_title);
            item_tv_post_name = (TextView) view.findViewById(R.id.item_tv_post_name);
            item_tv_post_date = (TextView) view.findViewById(R.id.item_tv_post_date);
            item_tv_comment_num = (TextView) view.findViewById(R.id.item_tv_comment_num);
            item_tv_post_plate = (TextView) view.findViewById(R.id.item_tv_post_plate);

            swipe_layout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
            btn_delete_message = (Button) view.findViewById(R.id.btn_delete_message);
            btn_delete_message.setOnClickListener(this);
            swipe_layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // Clicks on the whole row stay disabled from the moment it starts opening
                    // until onClose enables them again.
                    itemView.setClickable(false);
                    isOpening = true;
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    itemView.setClickable(true);
                    isOpening = false;
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
                    // Runs whenever the finger lifts, whichever way the swipe went, so this row
                    // becomes the one closeSwipeLayout acts on.
                    dataHolder = DataHolder.this;
                    focusItemView = itemView;
                }
            });
        }

        private void refreshData(PostListInfo favoritePost){
            this.favoritePost = favoritePost;
            item_tv_post_title.setText(favoritePost.getTitle());
            item_tv_post_name.setText(favoritePost.getUserName());
            item_tv_comment_num.setText(favoritePost.getReplyNum());
            PostSendDate friendlyDate = new PostSendDate(favoritePost.getCreatedAt());
            item_tv_post_date.setText(friendlyDate.toFriendlyDate(true));
            item_tv_post_plate.setText(favoritePost.getPlateName());
        }


        @Override
        public void onClick(View view) {
            // The callback gets the post set by the latest refreshData, then the row slides shut
            // with animation.
            deleteFavorite.deleteFavorite(favoritePost);
            swipe_layout.close(true);
        }

        /**
         * Clearing the static holder happens on whichever holder this is called, even one that is
         * not the recorded one.
         */
        public void closeSwipeLayout(){
            swipe_layout.close(true);
            dataHolder = null;
        }
    }

    public interface DeleteFavorite{
        void deleteFavorite(PostListInfo favoritePost);
    }
}
