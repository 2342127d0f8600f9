/*
 * Builds the forum home from three pieces: a grid of board columns, an ad banner and a hot-post
 * list. refushData first draws all three from the cache, but only when all three cache entries are
 * present, and then requests each one from the network. Every handler writes the data it shows
 * back to the cache, so the next start can draw from it. A failed request shows the reload view
 * only when the cache is incomplete. The reload button, the swipe gesture and RefreshPostDataEvent
 * each start new requests. The loading view is hidden by the hot-post path.
 */
package io.galvafen.xiaoyoulu.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.event.extend.OnSingleClickListener;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.core.image.GImageLoader;
import io.galvafen.library.ui.extend.BaseFragment;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.gson.GsonUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.AdBannerDTO;
import io.galvafen.xiaoyoulu.dto.BbsColumnDTO;
import io.galvafen.xiaoyoulu.dto.HotPostDTO;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.bbs.SeachInvitationActivity;
import io.galvafen.xiaoyoulu.ui.adapter.BbsMenuLIstAdapter;
import io.galvafen.xiaoyoulu.ui.adapter.HotPostAdapter;
import io.galvafen.xiaoyoulu.ui.event.RefreshPostDataEvent;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.Serializable;
import java.util.List;

import ui.AdjustGridView;
import ui.AdjustListView;

public class BbsFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{


    private Logger logger = LoggerFactory.getLogger(BbsFragment.class);

    private SwipeRefreshLayout swipe_layout;
    private ImageButton btn_titleLeft;
    private AdjustListView lv_top_posts;
    private HotPostAdapter  hotPostAdapter;
    private BbsMenuLIstAdapter menuLIstAdapter;
    private AdjustGridView gv_bbs;
    private RelativeLayout view_loading;
    private View view_load_failure ;
    private Button btn_reload;
    private ImageView iv_ad;
    /**
     * The column at index i takes icon[i]. The list holds nine icons, so a column list longer than
     * nine throws ArrayIndexOutOfBoundsException in handlerBbaColumnData.
     */
    private      int[] icon ={
            R.drawable.ic_bbs_take_job,
            R.drawable.ic_bbs_seach,
            R.drawable.ic_bbs_light,
            R.drawable.ic_bbs_paty,
            R.drawable.ic_bbs_behavior,
            R.drawable.ic_bbs_heart,
            R.drawable.ic_bbs_job_market,
            R.drawable.ic_bbs_world,
            R.drawable.ic_bbs_message,
    };
    /**
     * Kept from the latest banner data so that the banner click can read its link.
     */
    private AdBannerDTO adBannerDTO;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_bbs;
    }

    @Override
    protected void initView() {
        // The fragment instance is kept across configuration changes instead of being recreated.
        setRetainInstance(true);
        swipe_layout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeColors(getResources().getColor(R.color.loading_color_yellow));
        btn_reload = (Button) getView().findViewById(R.id.btn_reload);
        btn_titleLeft = (ImageButton) getView().findViewById(R.id.btn_titleLeft);
        lv_top_posts = (AdjustListView) getView().findViewById(R.id.lv_top_posts);
        view_loading = (RelativeLayout) getView().findViewById(R.id.view_loading);
        view_load_failure = getView().findViewById(R.id.view_load_failure);
        gv_bbs = (AdjustGridView) getView().findViewById(R.id.gv_bbs);
        iv_ad = (ImageView) getView().findViewById(R.id.iv_banner);
        menuLIstAdapter = new BbsMenuLIstAdapter(getActivity());
        hotPostAdapter = new HotPostAdapter(getActivity());
        gv_bbs.setAdapter(menuLIstAdapter);
        lv_top_posts.setAdapter(hotPostAdapter);
    }

    @Override
    protected void initListener() {
        iv_ad.setOnClickListener(onSingleClickListener);
        swipe_layout.setOnRefreshListener(this);
        btn_titleLeft.setOnClickListener(this);
        btn_reload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
       XiaoYouLuUtil.initSensitiveData();
       refushData();

    }

    private boolean isCache(){
        String bbsCom = XiaoYouLuUtil.getGCache("cache_Bbs_ColumnDTO");
        String ad = XiaoYouLuUtil.getGCache("cache_bbs_ad_banner");
        String hotPost = XiaoYouLuUtil.getGCache("cache_bbs_hot_Post");
        // True only when all three entries are non-empty. A single missing entry means nothing is
        // drawn from the cache and failures show the reload view.
        return !StringUtils.isEmpty(bbsCom)&&!StringUtils.isEmpty(hotPost)&&!StringUtils.isEmpty(ad);
    }

    private void refushData(){
        // Cached data is shown at once, and the network requests below are sent in either case;
        // their results replace what the cache drew. The handlers also write the cached data back
        // into the cache unchanged.
        if(isCache()){
            String bbsCom = XiaoYouLuUtil.getGCache("cache_Bbs_ColumnDTO");
            String ad = XiaoYouLuUtil.getGCache("cache_bbs_ad_banner");
            String hotPost = XiaoYouLuUtil.getGCache("cache_bbs_hot_Post");
            handlerBbaColumnData(GsonUtils.fromJson(bbsCom,BbsColumnDTO.class));
            handlerAdBannerData(GsonUtils.fromJson(ad,AdBannerDTO.class));
            handlerBbsPostData(GsonUtils.fromJson(hotPost,HotPostDTO.class));
        }
        getBbsColumnData();
        getBbsAdBaannerData();
        getBbsHotPostData();
    }

    /**
     * 获取话题栏目
     */
    private void getBbsColumnData() {
        UserModule.getBbsColumn(new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                 BbsColumnDTO dto  = response.convert(BbsColumnDTO.class);
                handlerBbaColumnData(dto);
            }

            @Override
            public void onFailure(HttpError error) {
                clickRetry();
                XiaoYouLuUtil.isMoreLogin(getActivity(),error);
                super.onFailure(error);
            }
        });
    }

    private void handlerBbaColumnData(BbsColumnDTO dto) {
        // A null response, or one without data, leaves both the grid and the cache unchanged.
        if(dto!=null&&dto.getData()!=null){
            XiaoYouLuUtil.putGCache("cache_Bbs_ColumnDTO", GsonUtils.toJson(dto));
            List<BbsColumnDTO.BbsColumnInfo> infoList = dto.getData();
            for(int i=0;i<infoList.size();i++){
                infoList.get(i).setIconRes(icon[i]);
            }
            // The new list replaces the old one completely, so refreshes never pile up duplicate
            // columns.
            menuLIstAdapter.clear();
            menuLIstAdapter.addAll(infoList);
            menuLIstAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取话题广告标
     */
    private void getBbsAdBaannerData(){
        UserModule.getBbsAdBanner(new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                handlerAdBannerData(response.convert(AdBannerDTO.class));
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                clickRetry();
                XiaoYouLuUtil.isMoreLogin(getActivity(),error);
            }
        });
    }

    private void handlerAdBannerData(AdBannerDTO dto) {
        if(dto!=null){
            // Stored before the cache write, so the click handler always sees the banner that is
            // currently shown.
            adBannerDTO=dto;
            XiaoYouLuUtil.putGCache("cache_bbs_ad_banner", GsonUtils.toJson(dto));
            // The image address is trimmed before the emptiness check, so an address of only
            // spaces counts as empty; a missing one takes the fallback image too.
            if(dto.getData()!=null&&dto.getData().getImage()!=null&&!StringUtils.isEmpty(dto.getData().getImage().trim())){
                GImageLoader.getInstance().displayImage(dto.getData().getImage(),iv_ad);
            }else{
                // A fixed fallback image is shown when the banner has no usable image address.
                GImageLoader.getInstance().displayImage("http://pic1.nipic.com/2008-08-12/200881211331729_2.jpg",iv_ad);
            }

        }
    }


    /**
     * 获取热点帖子
     */
    private void getBbsHotPostData() {
        UserModule.getBbsHotPost(new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                handlerBbsPostData(response.convert(HotPostDTO.class));
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                clickRetry();
                XiaoYouLuUtil.isMoreLogin(getActivity(),error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish hides the loading view whether the request succeeded or failed, so the
                // view does not stay up after an error.
                view_loading.setVisibility(View.GONE);
            }
        });
    }

    private void handlerBbsPostData(HotPostDTO dto) {
        if(dto!=null){
            // Like the other handlers, this caches and then replaces the adapter contents; it also
            // hides the loading view when the data comes from the cache.
            XiaoYouLuUtil.putGCache("cache_bbs_hot_Post", GsonUtils.toJson(dto));
            hotPostAdapter.clear();
            hotPostAdapter.addAll(dto.getData());
            hotPostAdapter.notifyDataSetChanged();
            view_loading.setVisibility(View.GONE);
        }
    }

    private void clickRetry(){
        // Each of the three failure callbacks calls this, so up to three calls can happen at once;
        // the visibility check keeps them from re-setting a view that is already shown.
        if(!isCache()){
            if(view_load_failure.getVisibility()!=View.VISIBLE){
                view_load_failure.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_titleLeft:
                // Passes the columns currently in the grid, cast to Serializable, to the search
                // screen.
                startActivity(new Intent(getActivity(), SeachInvitationActivity.class).putExtra("activity_intent_bbs_post_list",(Serializable)menuLIstAdapter.getList()));
                break;
            case R.id.btn_reload:
                // The failure view gives way to the loading view, which stays up until the
                // hot-post request finishes or cached hot posts are drawn.
                view_load_failure.setVisibility(View.GONE);
                view_loading.setVisibility(View.VISIBLE);
                refushData();
                break;
        }
    }

    @Override
    public void onRefresh() {

        // After a delay of 1000 ms, the three requests are sent without reading the cache. The
        // spinner stops right after they are sent, not when they complete.
        swipe_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBbsColumnData();
                getBbsAdBaannerData();
                getBbsHotPostData();
                swipe_layout.setRefreshing(false);
            }
        }, 1000);
    }

    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {

            // A banner without a non-empty URL ignores taps; a valid one is logged at error level
            // and then opened.
            if(adBannerDTO!=null&&adBannerDTO.getData()!=null&& StringUtils.isNotEmpty(adBannerDTO.getData().getUrl())){
                logger.e(adBannerDTO.toString());
                String url = adBannerDTO.getData().getUrl();
                XiaoYouLuUtil.openUrl(getActivity(),url);
            }
        }
    };

    /**
     * 刷新帖子列表
     */
    @Subscribe
    public void onRefreshPostDataEvent(RefreshPostDataEvent event){
       // Only the hot posts are fetched again; the grid and the banner keep their current data.
       getBbsHotPostData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with MobclickAgent.onPause in onPause, so the analytics session covers only the
        // time the page is visible.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
