/*
 * Previews a set of images full screen in a pager, one PreviewImageFragment per image, from a
 * serialized list passed in the intent. An image with a URL shows that URL, otherwise its local
 * file is shown through a file URI. The title shows "current/total", and the position field
 * follows the visible page. Confirming the delete dialog removes the current page and posts a
 * BbsDeleteImageEvent with the removed index on the bus. It then rebuilds the pager at the first
 * page, or closes the screen when no image is left.
 */
package io.galvafen.xiaoyoulu.ui.activity.bbs;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.ui.extend.BaseFragmentActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ImageInfo;
import io.galvafen.xiaoyoulu.ui.adapter.PreviewPagerAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.DeleteImageDialog;
import io.galvafen.xiaoyoulu.ui.event.BbsDeleteImageEvent;
import io.galvafen.xiaoyoulu.ui.fragment.PreviewImageFragment;
import io.galvafen.xiaoyoulu.ui.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, DeleteImageDialog.DeleteImageListenter {
    private Logger logger = LoggerFactory.getLogger(PreviewImageActivity.class);
    private HackyViewPager vp_preview;
    /**
     * Index of the page last reported by onPageScrolled; removePager deletes the fragment at this
     * index and then resets it to 0.
     */
    private int position = 0;
    private ImageButton btn_titleRight;
    /**
     * Index i holds the image built from the i-th entry of the intent list, so an index posted on
     * deletion refers to the list as it was just before that removal.
     */
    private ArrayList<PreviewImageFragment> fragmentList = new ArrayList<PreviewImageFragment>();
    private DeleteImageDialog deleteImageDialog;
    private TextView btn_titleLeft, tv_title;

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_preview_image);
    }

    @Override
    protected void initView() {
        vp_preview = (HackyViewPager) findViewById(R.id.vp_preview);
        btn_titleRight = (ImageButton) findViewById(R.id.btn_titleRight);
        btn_titleLeft = (TextView) findViewById(R.id.tv_titleLeft);
        tv_title = (TextView) findViewById(R.id.tv_title);
        deleteImageDialog = new DeleteImageDialog(this, this);
    }

    @Override
    protected void initListener() {
        vp_preview.setOnPageChangeListener(this);
        btn_titleLeft.setOnClickListener(this);
        btn_titleRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        addImageData();
        // The same extra labels the back text and, when it equals this fixed string, hides the
        // delete button.
        String name = getIntent().getStringExtra("activity_intent_is_delete_button");
        if (name != null && StringUtils.equals(name, "查看帖子")) {
            btn_titleRight.setVisibility(View.GONE);
        }
        btn_titleLeft.setText(name);
        // Starting page comes from the intent and defaults to the first image.
        position = getIntent().getIntExtra("activity_intent_position", 0);
        vp_preview.setAdapter(new PreviewPagerAdapter(getSupportFragmentManager(), fragmentList));
        vp_preview.setCurrentItem(position);
    }

    //添加所有的图片展示数据
    private void addImageData() {
        List<ImageInfo> infos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("activity_intent_list");
        for (int i = 0; i < infos.size(); i++) {
            ImageInfo info = infos.get(i);
            String imageUrl = "";
            if (info.getImageUrl() != null) {
                imageUrl = info.getImageUrl();
            } else {
                imageUrl = "file:///" + infos.get(i).getImageFile().toString();//图片展示
            }
            fragmentList.add(PreviewImageFragment.newInstance(imageUrl));
        }
        // Title starts at the first image; onPageScrolled rewrites it once the pager moves to the
        // requested position.
        tv_title.setText("1/" + fragmentList.size());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Keeps position and title on the page being scrolled; e.g. index 2 of 5 images shows
        // "3/5".
        position = i;
        tv_title.setText((i + 1) + "/" + fragmentList.size());
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titleRight:
                deleteImageDialog.show();
                break;
            case R.id.tv_titleLeft:
                finish();
                break;
            default:
                break;
        }
    }

    private void removePager() {
        // The event is posted with the index before position is reset, so listeners drop the same
        // entry.
        fragmentList.remove(position);
        postDeleteImageEvent(position);
        vp_preview.getAdapter().notifyDataSetChanged();
        position = 0;
        if (fragmentList.size() <= 0) {
            // Deleting the last image closes the preview instead of showing an empty pager.
            finish();
        } else {
            // Builds a new adapter over the shortened list, jumps to the first page and resets the
            // title to "1/n".
            vp_preview.removeAllViews();
            vp_preview.setAdapter(new PreviewPagerAdapter(getSupportFragmentManager(), fragmentList));
            vp_preview.setCurrentItem(position);
            tv_title.setText((position + 1) + "/" + fragmentList.size());
        }

    }

    public void postDeleteImageEvent(int position) {
        BusProvider.getInstance().post(new BbsDeleteImageEvent(position));  //删除了图片 通过事件返回删除位置
    }

    @Override
    public void onSureDeleteimage() {
        removePager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
