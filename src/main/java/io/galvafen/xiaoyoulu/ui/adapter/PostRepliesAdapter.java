/*
 * Binds the replies of one post to list rows and picks one of two row layouts by whether a reply
 * quotes another reply. getItemViewType chooses the layout from quoteId. getView inflates that
 * layout once, stores a holder in the view's tag, and on every bind calls the holder's refreshData
 * with the row position. Both holders share the adapter's list, post id, avatar size and the id
 * set through setUsetId, which marks rows written by that user. setPostContent shows either a
 * blocked notice or the reply text with its image grid, and refills a RepliesImageAdapter that
 * each row owns.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import de.hdodenhof.circleimageview.CircleImageView;

import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.entity.QuoteContentInfo;
import io.galvafen.xiaoyoulu.util.PostSendDate;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

import ui.AdjustGridView;

/**
 * 评论回复帖子
 */
public class PostRepliesAdapter extends BaseAdapter {
    private Logger logger = LoggerFactory.getLogger(PostRepliesAdapter.class);
    private Activity activity;
    private LayoutInflater mLayoutInflater;
    /**
     * The list passed to the constructor is kept by reference, not copied. getCount, getItem and
     * both holders read it directly.
     */
    private List<QuoteContentInfo> commentInfoList;
    private String postId;
    /**
     * Must stay larger than every value getItemViewType returns, because list views keep one
     * recycle pool per type below this count. The returned types are 1 and 2, so 3 covers them.
     */
    private final static int TYPE_COUNT = 3;
    /**
     * Type for replies whose quoteId is "0", which use the layout without a quoted block. Any
     * other quoteId gives TYPE_REFERENCE.
     */
    private int TYPE_COMMENT = 1;
    private final static int TYPE_REFERENCE = 2;
    /**
     * Avatar edge length in pixels, used for both width and height in the resize query. The
     * constructor replaces this starting value with the dp_52 dimension.
     */
    private int size = 104;
    /**
     * Id compared with each reply's author, and with each quoted reply's author, in getPostUser to
     * decide who gets the owner label.
     */
    private String usetId = "";

    public PostRepliesAdapter(Activity activity, List<QuoteContentInfo> commentInfoList, String postId) {
        this.activity = activity;
        this.postId = postId;
        this.commentInfoList = commentInfoList;
        // The dimension is read once per adapter rather than on every bind.
        size = activity.getResources().getDimensionPixelSize(R.dimen.dp_52);
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // Returns the live size of the shared list, so rows added to or removed from it change the
        // count on the next layout pass.
        return commentInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the slot rather than the reply when the
        // list changes.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        final QuoteContentInfo info = commentInfoList.get(position);
        // For example, quoteId "0" gives TYPE_COMMENT, and any other value, such as "15", gives
        // TYPE_REFERENCE.
        return StringUtils.equals(info.getQuoteId(), "0") ? TYPE_COMMENT : TYPE_REFERENCE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolderListener dataHolderListener;
        // A row is inflated only when the list view has no recycled view. The list view only hands
        // back views created for the same view type, so the tag cast below always matches the
        // layout.
        if (convertView == null) {
            final int currentType = getItemViewType(position);
            if (currentType == TYPE_COMMENT) {
                // Inflating with a null parent means the XML layout parameters of the row's root
                // view are not applied, and the list view supplies default ones.
                convertView = mLayoutInflater.inflate(R.layout.item_post_comment_one, null);
                dataHolderListener = new DataHolderOne(convertView);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.item_post_comment_two, null);
                dataHolderListener = new DataHolderTwo(convertView);
            }
            // Keeping the holder in the tag lets a recycled view skip all of its findViewById
            // lookups.
            convertView.setTag(dataHolderListener);
        } else {
            dataHolderListener = (DataHolderListener) convertView.getTag();
        }
        // Every bind goes through refreshData, so a recycled row is rewritten with the data for
        // its new position.
        dataHolderListener.refreshData(position);
        return convertView;
    }

    /**
     * Shared contract of both row holders. initView looks up child views once per inflated row,
     * and refreshData rebinds them to the reply at a position.
     */
    private interface DataHolderListener {
        void initView(View parent);

        void refreshData(int position);
    }

    /**
     * 回复给楼主类型
     */
    private class DataHolderOne implements AdapterView.OnItemClickListener, DataHolderListener, View.OnClickListener {
        private CircleImageView item_im_comment_user_photo;
        private TextView item_tv_comment_user_name;
        private TextView item_tv_comment_job_position;
        private TextView item_tv_comment_user_company;
        private TextView item_tv_comment_date;
        private TextView item_tv_commet_content;
        private TextView item_tv_floor;
        private AdjustGridView item_gv_image;
        private ImageButton item_ibtn_comment;
        /**
         * Wraps the avatar view for the image loader. It is created once per row, so recycled rows
         * reuse the same wrapper.
         */
        private ImageViewAware item_iva_comment_user_photo;
        /**
         * The reply last bound to this row. The click handlers read it, so a tap acts on whatever
         * reply the row currently shows.
         */
        private QuoteContentInfo info;
        /**
         * Each row owns its own image adapter, which setPostContent refills on every bind.
         */
        private RepliesImageAdapter repliesImageAdapter;
        private TextView tv_owner;

        public DataHolderOne(View parent) {
            initView(parent);
        }

        @Override
        public void initView(View parent) {
            item_im_comment_user_photo = (CircleImageView) parent.findViewById(R.id.item_im_comment_user_photo);
            item_tv_comment_user_name = (TextView) parent.findViewById(R.id.item_tv_comment_user_name);
            item_tv_comment_job_position = (TextView) parent.findViewById(R.id.item_tv_comment_job_position);
            item_tv_comment_user_company = (TextView) parent.findViewById(R.id.item_tv_comment_user_company);
            item_tv_comment_date = (TextView) parent.findViewById(R.id.item_tv_comment_date);
            item_tv_floor = (TextView) parent.findViewById(R.id.item_tv_floor);
            item_gv_image = (AdjustGridView) parent.findViewById(R.id.item_gv_image);
            item_tv_commet_content = (TextView) parent.findViewById(R.id.item_tv_commet_content);
            tv_owner = (TextView) parent.findViewById(R.id.tv_owner);
            item_ibtn_comment = (ImageButton) parent.findViewById(R.id.item_ibtn_comment);
            item_iva_comment_user_photo = new ImageViewAware(item_im_comment_user_photo, false);
            repliesImageAdapter = new RepliesImageAdapter(activity);
            item_gv_image.setAdapter(repliesImageAdapter);
            // This holder handles taps on grid images, on the reply button and on the avatar.
            // onClick tells the last two apart by view id.
            item_gv_image.setOnItemClickListener(this);
            item_ibtn_comment.setOnClickListener(this);
            item_im_comment_user_photo.setOnClickListener(this);
        }

        @Override
        public void refreshData(int position) {
            info = commentInfoList.get(position);
            // With size 104, for example, the URL becomes the head image URL followed by
            // "?imageView2/1/w/104/h/104".
            String imageUrl = info.getUserHeadimg() + "?imageView2/1/w/" + size + "/h/" + size;
            GImageLoader.getInstance().displayImage(imageUrl, item_iva_comment_user_photo, XiaoYouLuUtil
                    .getDisplayOptions(R.drawable.ic_user_photo_loading));
            // getPostUser returns the owner label for a matching author and an empty string
            // otherwise, which also clears a label left on a recycled row.
            tv_owner.setText(getPostUser(info.getUserId()));
            item_tv_comment_user_name.setText(info.getUserName());
            PostSendDate friendlyDate = new PostSendDate(info.getCreatedAt());
            item_tv_comment_date.setText(friendlyDate.toFriendlyDate(true));
            item_tv_commet_content.setText(info.getRepliesContent());
            setPostContent(item_tv_commet_content, info.getRepliesContent(), info.getIsEnable(), item_gv_image, info
                    .getImages(), repliesImageAdapter);
            // Floor numbers are 1-based positions, so the reply at position 0 shows floor 1.
            item_tv_floor.setText((position + 1) + "楼");
            // 复用的视图可能之前被隐藏
            item_tv_comment_job_position.setVisibility(View.VISIBLE);
            // Employed users show their position, hidden when it is empty, and their company.
            // "jobSearch" and every other status show a fixed status label and blank the company,
            // so no company from a recycled row survives.
            if (StringUtils.equals(info.getUserStatus(), "Employment")) {
                if (StringUtils.isNotEmpty(info.getUserPosition())) {
                    item_tv_comment_job_position.setText(info.getUserPosition());
                } else {
                    item_tv_comment_job_position.setVisibility(View.GONE);
                }
                item_tv_comment_user_company.setText(info.getUserCompany());
            } else if (StringUtils.equals(info.getUserStatus(), "jobSearch")) {
                item_tv_comment_job_position.setText("求职中");
                item_tv_comment_user_company.setText("");
            } else {
                item_tv_comment_job_position.setText("在校生");
                item_tv_comment_user_company.setText("");
            }

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Here position is the index of the tapped image in the grid. It is passed with the
            // bound reply's image list so the preview opens at that image.
            XiaoYouLuUtil.actionPreviewImageActivity(activity, position, info.getImages(), "查看帖子", true);
        }

        @Override
        public void onClick(View view) {
            // Taps on views with other ids do nothing.
            switch (view.getId()) {
                case R.id.item_im_comment_user_photo:
                    XiaoYouLuUtil.actionFriendDataActivity(activity, info.getUserId(), "帖子详情");
                    break;
                case R.id.item_ibtn_comment:
                    // Opens the comment screen for this post with the id of the reply in this row.
                    XiaoYouLuUtil.actionCommentsActivity(activity, postId, info.getId());
                    break;
            }
        }
    }

    /**
     * 回复给其他人类型
     */
    private class DataHolderTwo implements AdapterView.OnItemClickListener, DataHolderListener, View.OnClickListener {
        private CircleImageView item_im_comment_user_photo;
        private TextView item_tv_comment_user_name;
        private TextView item_tv_comment_user_company;
        private TextView item_tv_comment_job_position;
        private TextView item_tv_comment_date;
        private TextView item_tv_commet_content;
        private TextView item_tv_floor;
        private AdjustGridView item_gv_image;
        private ImageButton item_ibtn_comment;
        private TextView item_tv_reference_user_name;
        private TextView item_tv_reference_comment_date;
        private TextView item_tv_reference_comment_text;
        private ImageViewAware item_iva_comment_user_photo;
        /**
         * Set on each bind and read by the click handlers below, as in DataHolderOne.
         */
        private QuoteContentInfo info;
        private RepliesImageAdapter repliesImageAdapter;
        private TextView tv_owner;
        /**
         * Owner label for the author of the quoted reply, filled only when a quote is present.
         */
        private TextView tv_owner_two;

        public DataHolderTwo(View parent) {
            initView(parent);
        }

        @Override
        public void initView(View parent) {
            item_im_comment_user_photo = (CircleImageView) parent.findViewById(R.id.item_im_comment_user_photo);
            item_tv_comment_user_name = (TextView) parent.findViewById(R.id.item_tv_comment_user_name);
            item_tv_comment_job_position = (TextView) parent.findViewById(R.id.item_tv_comment_job_position);
            item_tv_comment_user_company = (TextView) parent.findViewById(R.id.item_tv_comment_user_company);
            item_tv_comment_date = (TextView) parent.findViewById(R.id.item_tv_comment_date);
            item_tv_floor = (TextView) parent.findViewById(R.id.item_tv_floor);
            item_gv_image = (AdjustGridView) parent.findViewById(R.id.item_gv_image);
            item_tv_commet_content = (TextView) parent.findViewById(R.id.item_tv_commet_content);
            item_tv_reference_user_name = (TextView) parent.findViewById(R.id.item_tv_reference_user_name);
            item_tv_reference_comment_date = (TextView) parent.findViewById(R.id.item_tv_reference_comment_date);
            item_tv_reference_comment_text = (TextView) parent.findViewById(R.id.item_tv_reference_comment_text);
            tv_owner = (TextView) parent.findViewById(R.id.tv_owner);
            tv_owner_two = (TextView) parent.findViewById(R.id.tv_owner_two);
            item_ibtn_comment = (ImageButton) parent.findViewById(R.id.item_ibtn_comment);
            item_iva_comment_user_photo = new ImageViewAware(item_im_comment_user_photo, false);
            repliesImageAdapter = new RepliesImageAdapter(activity);
            item_gv_image.setAdapter(repliesImageAdapter);
            item_gv_image.setOnItemClickListener(this);
            item_ibtn_comment.setOnClickListener(this);
            item_im_comment_user_photo.setOnClickListener(this);
        }

        @Override
        public void refreshData(int position) {
            info = commentInfoList.get(position);
            String imageUrl = info.getUserHeadimg() + "?imageView2/1/w/" + size + "/h/" + size;
            GImageLoader.getInstance().displayImage(imageUrl, item_iva_comment_user_photo, XiaoYouLuUtil
                    .getDisplayOptions(R.drawable.ic_user_photo_loading));
            tv_owner.setText(getPostUser(info.getUserId()));
            item_tv_comment_user_name.setText(info.getUserName());
            // The status branch below sets or hides both of these views again for every status.
            item_tv_comment_job_position.setText(info.getUserPosition());
            item_tv_comment_user_company.setText(info.getUserCompany());
            PostSendDate friendlyDate = new PostSendDate(info.getCreatedAt());
            item_tv_comment_date.setText(friendlyDate.toFriendlyDate(true));
            setPostContent(item_tv_commet_content, info.getRepliesContent(), info.getIsEnable(), item_gv_image, info
                    .getImages(), repliesImageAdapter);
            item_tv_floor.setText((position + 1) + "楼");
            // 复用的视图可能之前被隐藏
            item_tv_comment_job_position.setVisibility(View.VISIBLE);
            // Unlike DataHolderOne, this layout hides the company view for users who are not
            // employed instead of blanking it, so the view must be made visible again here.
            item_tv_comment_user_company.setVisibility(View.VISIBLE);
            if (StringUtils.equals(info.getUserStatus(), "Employment")) {
                if (StringUtils.isNotEmpty(info.getUserPosition())) {
                    item_tv_comment_job_position.setText(info.getUserPosition());
                } else {
                    item_tv_comment_job_position.setVisibility(View.GONE);
                }
                item_tv_comment_user_company.setText(info.getUserCompany());
            } else if (StringUtils.equals(info.getUserStatus(), "jobSearch")) {
                item_tv_comment_job_position.setText("求职中");
                item_tv_comment_user_company.setVisibility(View.GONE);
            } else {
                item_tv_comment_job_position.setText("在校生");
                item_tv_comment_user_company.setVisibility(View.GONE);
            }
            // A row is given this layout by its quoteId alone, so the nested quoted record can
            // still be null.
            QuoteContentInfo quoteInfo = info.getQuoteContent();
            if (quoteInfo != null) {
                tv_owner_two.setText(getPostUser(quoteInfo.getUserId()));
                item_tv_reference_user_name.setText(quoteInfo.getUserName());
                PostSendDate quotefriendlyDate = new PostSendDate(quoteInfo.getCreatedAt());
                item_tv_reference_comment_date.setText(quotefriendlyDate.toFriendlyDate(true));
                // A quoted reply flagged isEnable "0" shows the blocked notice in red instead of
                // its text, the same rule that setPostContent applies to the reply itself.
                if (StringUtils.equals(quoteInfo.getIsEnable(), "0")) {
                    item_tv_reference_comment_text.setText("该跟帖由于发言不当，已被屏蔽");
                    // The text color is set in both branches because a recycled row may still
                    // carry the red color.
                    item_tv_reference_comment_text.setTextColor(activity.getResources().getColor(R.color.bg_red));
                } else {
                    item_tv_reference_comment_text.setText(quoteInfo.getRepliesContent());
                    item_tv_reference_comment_text.setTextColor(activity.getResources().getColor(R.color
                            .font_more_black));
                }
            } else {
                // A reused row must not keep the previous row's quoted block.
                tv_owner_two.setText("");
                item_tv_reference_user_name.setText("");
                item_tv_reference_comment_date.setText("");
                item_tv_reference_comment_text.setText("");
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Opens the preview at the tapped grid index, as in DataHolderOne.
            XiaoYouLuUtil.actionPreviewImageActivity(activity, position, info.getImages(), "查看帖子", true);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_im_comment_user_photo:
                    XiaoYouLuUtil.actionFriendDataActivity(activity, info.getUserId(), "帖子详情");
                    break;
                case R.id.item_ibtn_comment:
                    XiaoYouLuUtil.actionCommentsActivity(activity, postId, info.getId());
                    break;
            }
        }
    }

    /**
     * For example, with usetId "42", a reply by user "42" shows the owner label and a reply by
     * user "7" shows an empty string.
     */
    private String getPostUser(String userId) {
        return StringUtils.equals(userId, usetId) ? "楼主" : "";
    }

    /**
     * 帖子详细内容
     *
     * @param item_tv_commet_content
     * @param content
     * @param gv_image
     * @param imageInfoList
     */
    private void setPostContent(TextView item_tv_commet_content, String content, String isEnable, AdjustGridView
            gv_image, List<ImageInfo> imageInfoList, RepliesImageAdapter repliesImageAdapter) {
        // "0" marks a blocked reply. Its text is replaced with a red notice and its grid is
        // hidden, and the image adapter is left untouched.
        if (StringUtils.equals(isEnable, "0")) {
            item_tv_commet_content.setText("该跟帖由于发言不当，已被屏蔽");
            item_tv_commet_content.setTextColor(activity.getResources().getColor(R.color.bg_red));
            gv_image.setVisibility(View.GONE);
        } else {
            item_tv_commet_content.setText(content);
            // The color is reset on every bind because a recycled row may have been red.
            item_tv_commet_content.setTextColor(activity.getResources().getColor(R.color.font_more_black));
            // A null or empty image list hides the grid. Otherwise the adapter is emptied before
            // adding, so images from the row's previous reply do not remain.
            if (imageInfoList != null && imageInfoList.size() > 0) {
                repliesImageAdapter.clear();
                repliesImageAdapter.addAll(imageInfoList);
                repliesImageAdapter.notifyDataSetChanged();
                gv_image.setVisibility(View.VISIBLE);
            } else {
                gv_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rows already on screen keep their old owner labels until they are bound again.
     */
    public void setUsetId(String usetId) {
        this.usetId = usetId;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here and never passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
