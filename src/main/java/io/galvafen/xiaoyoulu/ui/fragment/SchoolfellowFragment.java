/*
 * Shows the alumni list for the logged-in user's school, loaded page by page and optionally
 * narrowed by filters. The quick filter popup holds six toggles built from the user's profile, and
 * the advanced filter screen can refill them with typed values. Both routes pass
 * screeningFriendAdapter to getSchoolFellowData. Every load goes through getSchoolFellowData and
 * handlerSchoolFellowData, which share the page counter, dataEntities and friendCount, while
 * initSchoolCount fills friendCount separately. Pull-to-refresh, retry, share buttons and two Otto
 * events re-enter the same paths. initData needs the views from initView and only continues once a
 * logged-in user is found.
 */
package io.galvafen.xiaoyoulu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.Config;
import io.galvafen.library.common.UIHelper;
import io.galvafen.library.core.http.api.HttpResponseListener;
import io.galvafen.library.core.http.response.HttpError;
import io.galvafen.library.core.http.response.HttpResponse;
import io.galvafen.library.ui.extend.BaseFragment;
import io.galvafen.library.util.FileUtils;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.AppContext;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.dto.ListUserInfoDTO;
import io.galvafen.xiaoyoulu.dto.SchoolCountDTO;
import io.galvafen.xiaoyoulu.entity.FilterInfo;
import io.galvafen.xiaoyoulu.entity.ListUserInfo;
import io.galvafen.xiaoyoulu.entity.ShareInfo;
import io.galvafen.xiaoyoulu.entity.UserInfo;
import io.galvafen.xiaoyoulu.module.UserModule;
import io.galvafen.xiaoyoulu.ui.activity.schoolfellow.AdvanceFilterActivity;
import io.galvafen.xiaoyoulu.ui.activity.schoolfellow.SchoolmateInfoActivity;
import io.galvafen.xiaoyoulu.ui.activity.schoolfellow.SearchSchoolfellowActivity;
import io.galvafen.xiaoyoulu.ui.adapter.SchoolFellowListAdapter;
import io.galvafen.xiaoyoulu.ui.adapter.ScreeningFriendAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.ShareDialog;
import io.galvafen.xiaoyoulu.ui.event.DataChangesEvent;
import io.galvafen.xiaoyoulu.ui.event.SetSchoolCount;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.List;

import ui.SwipeRefreshView;

/**
 * Acts as click listener for title, share, reload and popup buttons, as pull-to-refresh and
 * load-more listener for the list container, and as an item listener that toggles filter entries.
 */
public class SchoolfellowFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener ,
        SwipeRefreshView.OnRefreshListener {
    private static Logger logger = LoggerFactory.getLogger(SchoolfellowFragment.class);

    private ScreeningFriendAdapter screeningFriendAdapter;
    private SwipeRefreshView ll_swipe_container;
    private LinearLayout ll_main_body;
    private RelativeLayout rl_title;
    private ImageButton btn_titleLeft;
    private ImageButton btn_titleRight;
    private GridView gv_menu;
    private ListView lv_school_fellow;
    private TextView tv_school_count;
    private LinearLayout ll_invite_more;

    private Button btn_rm_all_conditions;
    private Button btn_advance_filter;
    private Button btn_confirm_filter;
    private Button btn_share;
    private Button btn_share_no_match;
    private Button btn_reload;
    private View view_loading;
    private View view_no_schoolfellow;
    private View view_schoolfellow_list;
    private View view_shade;
    private View view_load_failure;
    private TextView tv_no_schoolfellow_hint;

    /**
     * Replaced by the advanced filter's result array. Its entries are matched by index to
     * fieldName and buttonName, so they must come back in the same six-slot order.
     */
    private String[] filterListInfo = new String[6];

    private SchoolFellowListAdapter schoolFellowListAdapter;
    private PopupWindow popupWindow;
    private Animation anim_fade_out;
    private UserInfo userInfo;
    private ShareDialog shareDialog;
    /**
     * Holds the list object from the first non-empty page, and later pages are appended to it.
     * lvClick indexes it by list position minus the header, so it must stay in step with
     * schoolFellowListAdapter.
     */
    private List<ListUserInfo> dataEntities;
    /**
     * Request code for the advanced filter screen, checked again in onActivityResult.
     */
    private static final int ADVANCEDFILTER = 0x0000000;
    private static final int FILTER_ON = 0x00000000;
    private static final int FILTER_OFF = 0x00000001;
    private static final int FILTER_NOT_SET = 0x00000002;
    /**
     * Number of the next page to request. Fresh loads set it back to 1, and it only advances after
     * a response that had at least one row.
     */
    private int page = 1;

    /**
     * Parallel to buttonName: index i gives the field key and label of one toggle. The same index
     * picks the profile value in addPopupWindowButtonData and the enabled rule in getButtonState,
     * where 4 and 5 are the work-related ones.
     */
    private String[] fieldName = new String[]{
            "department", "start_year", "class",
            "city", "industry", "company"
    };


    private String[] buttonName = new String[]{
            "同院系", "同年级", "同班级",
            "同城市", "同行业", "同单位"
    };

    /**
     * Member count of the user's school, parsed from the count response. It stays 0 until that
     * response arrives, and handlerSchoolFellowData uses it to tell an empty school apart from a
     * filter with no matches.
     */
    private int friendCount = 0;

    protected int getLayoutResourceId() {
        return R.layout.fragment_school_fellow;
    }

    @Override
    protected void initView() {
        // Keeps this instance, and with it page, the filter state and dataEntities, across
        // configuration changes; initData then loads the new view from page 1.
        setRetainInstance(true);//保存状态

        // Detached header view. It is added at position 0 of the list, which is why lvClick
        // subtracts one from the clicked position.
        view_schoolfellow_list = View.inflate(getActivity(), R.layout.view_schoolfellow_list, null);
        ll_swipe_container = (SwipeRefreshView) getView().findViewById(R.id.ll_look_all_swipe_container);
        ll_invite_more = (LinearLayout) getView().findViewById(R.id.ll_invite_more);
        ll_main_body = (LinearLayout) getView().findViewById(R.id.ll_main_body);
        rl_title = (RelativeLayout) getView().findViewById(R.id.rl_title);
        lv_school_fellow = (ListView) getView().findViewById(R.id.lv_school_fellow);
        btn_titleLeft= (ImageButton) getView().findViewById(R.id.tv_titleLeft);
        btn_titleRight = (ImageButton) getView().findViewById(R.id.btn_titleRight);
        view_loading = getView().findViewById(R.id.view_loading);
        view_loading.setVisibility(View.GONE);
        // Inflated detached. handlerSchoolFellowData attaches it as an extra list header only when
        // the school has no members at all.
        view_no_schoolfellow = View.inflate(getActivity(), R.layout.include_no_schoolfellow, null);
        view_shade = getView().findViewById(R.id.view_shade);
        view_shade.setVisibility(View.GONE);
        view_load_failure = getView().findViewById(R.id.view_load_failure);
        view_load_failure.setVisibility(View.GONE);
        btn_share = (Button) getView().findViewById(R.id.btn_share);
        btn_share_no_match = (Button) view_no_schoolfellow.findViewById(R.id.btn_share_no_match);
        btn_reload = (Button) getView().findViewById(R.id.btn_reload);
        tv_school_count = (TextView) getView().findViewById(R.id.tv_school_count);
        tv_no_schoolfellow_hint = (TextView)view_no_schoolfellow.findViewById(R.id.tv_no_schoolfellow_hint);
        schoolFellowListAdapter = new SchoolFellowListAdapter(getActivity());
        ll_swipe_container.setColorSchemeColors(getResources().getColor(R.color.loading_color_yellow));
        anim_fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out);
        // The header is added here, before initData calls setAdapter, because older Android
        // versions reject addHeaderView after the adapter is set.
        lv_school_fellow.addHeaderView(view_schoolfellow_list);
    }

    @Override
    protected void initListener() {

        lv_school_fellow.setOnItemClickListener(lvClick);
        ll_swipe_container.setOnRefreshListener(this);

        btn_titleLeft.setOnClickListener(this);
        btn_titleRight.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_share_no_match.setOnClickListener(this);
        btn_reload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Sets userInfo from the login session. When no one is logged in, only the adapter is
        // attached: the popup, the count request and the first load are skipped.
        getUserInfo();
        lv_school_fellow.setAdapter(schoolFellowListAdapter);

        if (userInfo == null) {
            return;
        }else {
            initPopupWindow();
            initSchoolCount();
            view_loading.setVisibility(View.VISIBLE);
            page = 1;
            // The first load passes null instead of the filter adapter, just as onRefresh does.
            getSchoolFellowData(null);//获取数据后显示，第一次进入应用获取全部数据
        }


    }

    // 初始化popupWindow
    private void initPopupWindow() {
        // Popup content with the toggle grid and three buttons whose clicks go to onClick.
        View contentView = LayoutInflater.from(getAppContext()).inflate(R.layout.popup_schoolfellow_filter_test, null);// 导入布局

        // Spans the full width and is as tall as its content, dropping below the title bar.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        btn_rm_all_conditions = (Button) contentView.findViewById(R.id.btn_rm_all_conditions);
        btn_advance_filter = (Button) contentView.findViewById(R.id.btn_advance_filter);
        btn_confirm_filter = (Button) contentView.findViewById(R.id.btn_confirm_filter);

        btn_confirm_filter.setOnClickListener(this);
        btn_advance_filter.setOnClickListener(this);
        btn_rm_all_conditions.setOnClickListener(this);

        gv_menu = (GridView) contentView.findViewById(R.id.gv_menu);

        screeningFriendAdapter = new ScreeningFriendAdapter(getActivity());
        gv_menu.setAdapter(screeningFriendAdapter);

        initPopupWindowButton();


        popupWindow.setOnDismissListener(dismissListener);

        // Focus plus outside-touch lets a tap outside close the popup. On older Android versions
        // that only works once a background drawable is set, hence the empty BitmapDrawable.
        popupWindow.setFocusable(true);// 取得焦点
        //点击popupWindow以外的地方，这个popupWindow就会消失
        popupWindow.setOutsideTouchable(true);
        //刷新状态
        popupWindow.update();
        //实例化背景图
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    // 按当前用户信息重置筛选按钮，全部设为未选中
    private void initPopupWindowButton() {
        // Reads the user from AppContext rather than the userInfo field. Indices 0 to 2 need at
        // least one entry in the school experience list.
        UserInfo userInfo = AppContext.getInstance().getUserInfo();

        String status = userInfo.getStatus();

        // Rebuilds all six toggles from scratch, all unselected. Opening the popup, the clear-all
        // button and event 1109 therefore each throw away earlier selections.
        screeningFriendAdapter.clear();

        for (int i = 0; i < fieldName.length; i++) {
            FilterInfo filterInfo = new FilterInfo(buttonName[i], fieldName[i]);
            filterInfo.setState(getButtonState(status,i));
            filterInfo.setIsSelected(false);
            addPopupWindowButtonData(userInfo,filterInfo,i);
            screeningFriendAdapter.add(filterInfo);
        }

        screeningFriendAdapter.notifyDataSetChanged();

    }

    /**
     * Copies one profile value into a toggle by index. For example i=1 takes the start year of the
     * first school experience, and i=3 takes the user's city. Indices outside 0 to 5 leave the
     * field data unset.
     */
    private void addPopupWindowButtonData(UserInfo userInfo, FilterInfo filterInfo, int i) {
        switch (i) {
            case 0:
                filterInfo.setFieldData(userInfo.getSchoolExperience().get(0).getDepartment());
                break;

            case 1:
                filterInfo.setFieldData(userInfo.getSchoolExperience().get(0).getStartYear());
                break;

            case 2:
                filterInfo.setFieldData(userInfo.getSchoolExperience().get(0).getClassName());
                break;

            case 3:
                filterInfo.setFieldData(userInfo.getCity());
                break;

            case 4:
                filterInfo.setFieldData(userInfo.getIndustryId());
                break;

            case 5:
                filterInfo.setFieldData(userInfo.getCompany());
                break;

            default:
                break;
        }
    }

    // 1：可选，0：淡色不可选；同行业、同单位只对已工作的用户可选
    private int getButtonState(String status, int i) {
        // && binds tighter than ||, so this reads (i is not 4 or 5) OR status is "Employment". For
        // example i=0 gives 1 for any status, and i=4 with any other status gives 0.
        if (i != 4 && i != 5 || StringUtils.equals(status,"Employment")) {
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * Works as a toggle: a second tap on the title button closes the popup. Opening it first
     * resets the toggles, then fades in the shade, which dismissListener hides again.
     */
    private void showPopupWindow(View view) {
        if (popupWindow.isShowing()) {
            //popupWindow消失
            popupWindow.dismiss();
        } else {
            //更新状态或设置按钮状态
            initPopupWindowButton();

            view_shade.setVisibility(View.VISIBLE);
            view_shade.setAnimation(anim_fade_out);

            //在标题栏下方显示PopupWindow
            popupWindow.showAsDropDown(rl_title);

        }
    }

    /**
     * Fetches the school's member count for the header text and for friendCount. Integer.parseInt
     * throws if the returned data is not a plain integer.
     */
    private void initSchoolCount() {

        UserModule.getSchoolCount(new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                final SchoolCountDTO schooldto = response.convert(SchoolCountDTO.class);
                tv_school_count.setText("我的大学已有" + schooldto.getData() + "名校友加入");
                friendCount = Integer.parseInt(schooldto.getData());
                if (friendCount == 0) {
                    // A count of 0 sets the first-member hint and empties the list. The hint is
                    // shown later only when a page-1 load also comes back empty.
                    tv_no_schoolfellow_hint.setText("你是" + userInfo.getSchoolExperience().get(0).getSchool().toString() + "第一个加入的同学");
                    schoolFellowListAdapter.clear();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Whether the failure view appears depends on the flag written by putFristFlag.
                isVisibleRetry();
                super.onFailure(error);
            }
        });

    }

    /**
     * Sets a flag stored through Config after the first successful list load. From then on,
     * isVisibleRetry no longer shows the failure view.
     */
    private void putFristFlag(){
        boolean isFirst = Config.getBoolean("is_first_school_fragmen",false);
        if (!isFirst){
            Config.putBoolean("is_first_school_fragmen",true);
        }
    }

    /**
     * Shows the full-screen failure view, with its reload button, only while no list load has ever
     * succeeded.
     */
    private  void isVisibleRetry(){
        boolean isfirst = Config.getBoolean("is_first_school_fragmen", false);
        if(!isfirst){
            view_load_failure.setVisibility(View.VISIBLE);
        }

    }

    /**
     * page is read when the request is built, so callers set it before calling. The filter
     * adapter, or null, is handed to UserModule as the query conditions.
     */
    private void getSchoolFellowData(final ScreeningFriendAdapter filterAdapter){
        UserModule.postSchoolFellowList(page, filterAdapter, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                final ListUserInfoDTO listUserInfoDTO = response.convert(ListUserInfoDTO.class);
                handlerSchoolFellowData(listUserInfoDTO);
                putFristFlag();
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                XiaoYouLuUtil.isMoreLogin(getActivity(),error);
                isVisibleRetry();
            }

            @Override
            public void onFinish() {
                // Runs on success and failure alike, so the spinner and the pull-to-refresh
                // indicator are always cleared.
                super.onFinish();
                view_loading.setVisibility(View.GONE);
                ll_swipe_container.onRefreshComplete();
            }
        });
    }

    /**
     * Page 1 replaces the list and later pages append to it. Example: page 1 returns 20 rows, so
     * page becomes 2. The next page returns 15, so dataEntities holds 35 and page becomes 3. An
     * empty page 3 leaves page at 3, so the next load-more asks for it again. A null response
     * changes nothing.
     */
    private void handlerSchoolFellowData(ListUserInfoDTO listUserInfoDTO){
        if(listUserInfoDTO != null){
            if(page == 1){
                view_no_schoolfellow.setVisibility(View.GONE);
                // Removes any earlier empty-school header first, so repeated page-1 loads never
                // attach it twice.
                lv_school_fellow.removeHeaderView(view_no_schoolfellow);
                if(listUserInfoDTO.getData().size() == 0){
                    // An empty first page while friendCount is 0 means the school has no members,
                    // so the invite hint is replaced by the empty-school header.
                    if(friendCount == 0){
                        ll_invite_more.setVisibility(View.GONE);
                        view_no_schoolfellow.setVisibility(View.VISIBLE);
                        lv_school_fellow.addHeaderView(view_no_schoolfellow);
                    }else{
                        // Otherwise the filter found nothing. The toggles are cleared and a toast
                        // is shown, and the rows already in the list are kept.
                        screeningFriendAdapter.clear();
                        UIHelper.toastMessageLoaction(getActivity(),"没有找到相关校友\n请换一些条件试试",
                                1800);
                        // Posted so that the scroll runs after the list has laid out its new
                        // content.
                        lv_school_fellow.post(new Runnable() {

                            @Override
                            public void run() {
                                // 滚动回列表顶部
                                lv_school_fellow.setSelection(0);
                            }
                        });

                    }

                }else{
                    // Replaces the adapter's contents with this page, then scrolls back to the
                    // first row.
                    ll_invite_more.setVisibility(View.VISIBLE);
                    dataEntities = listUserInfoDTO.getData();
                    schoolFellowListAdapter.clear();
                    schoolFellowListAdapter.addAll(dataEntities);
                    schoolFellowListAdapter.notifyDataSetChanged();
                    lv_school_fellow.post(new Runnable() {

                        @Override
                        public void run() {
                            // 滚动回列表顶部
                            lv_school_fellow.setSelection(0);
                        }
                    });
                    page ++;
                }
            }else{
                // Rows are added both to dataEntities and to the adapter, so click positions keep
                // matching.
                if(listUserInfoDTO.getData().size() > 0){
                    for (int i = 0; i < listUserInfoDTO.getData().size(); i++){
                        dataEntities.add(listUserInfoDTO.getData().get(i));
                    }
                    schoolFellowListAdapter.addAll(listUserInfoDTO.getData());
                    schoolFellowListAdapter.notifyDataSetChanged();
                    page ++;
                }
            }
        }

    }

    /**
     * Dispatches by view id over the title, share, reload and popup buttons. Both share buttons
     * open the same dialog.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titleRight:
                showPopupWindow(rl_title);
                break;
            case R.id.tv_titleLeft:
                startActivity(new Intent(getActivity(),SearchSchoolfellowActivity.class));
                break;
            case R.id.btn_share:
                showShareDialog();
                break;
            case R.id.btn_reload:
                // Retry reloads the count and then runs the same path as pull-to-refresh, which
                // also hides the failure view.
                view_loading.setVisibility(View.VISIBLE);
                initSchoolCount();
                onRefresh();
                break;
            case R.id.btn_share_no_match:
                showShareDialog();
                break;
            case R.id.btn_confirm_filter:
                popupWindow.dismiss();
                // Starts a fresh first page with the toggles currently selected in the popup.
                page = 1;
                view_loading.setVisibility(View.VISIBLE);
                getSchoolFellowData(screeningFriendAdapter);
                break;
            case R.id.btn_advance_filter:
                actionAdvanceFilterActivity();
                break;
            case R.id.btn_rm_all_conditions:
                // Resets every toggle to unselected without reloading the list.
                initPopupWindowButton();
                break;

        }

    }

    private void showShareDialog() {
		// The dialog is created once per view and reused. Its callbacks read getActivity() and
		// userInfo at the moment of sharing, not at creation.
		if(shareDialog == null){
        shareDialog = new ShareDialog(getActivity(),"邀请校友加入校友录", new ShareDialog.ShareDialogListener() {
                @Override
                public void shareWechatmoments() {
                    XiaoYouLuUtil.doShare(getActivity(), getMomentShareInfo(), WechatMoments.NAME);
                }

                @Override
                public void shareWechat() {
                    XiaoYouLuUtil.doShare(getActivity(), getShareInfo(), Wechat.NAME);
                }

                @Override
                public void shareQQ() {
                    XiaoYouLuUtil.doShare(getActivity(), getQQShareInfo(), QQ.NAME);
                }
            });
		}
        shareDialog.show();
    }

    //筛选页面到高级筛选页面的跳转
    private void actionAdvanceFilterActivity() {
        Intent intent = new Intent(getActivity(), AdvanceFilterActivity.class);
        startActivityForResult(intent, ADVANCEDFILTER);
        popupWindow.dismiss();
    }

    /**
     * Flips the selection of the tapped entry. Entries with state 0, the disabled work filters,
     * never change. The item is read through the parent's adapter, but the change is announced on
     * screeningFriendAdapter.
     */
    private void setScreeningState(AdapterView<?> parent, int position) {
        FilterInfo filterInfo = (FilterInfo) parent.getAdapter().getItem(position);
        if (!filterInfo.isSelected() && filterInfo.getState() != 0) {
            filterInfo.setIsSelected(true);
        } else if (filterInfo.isSelected() && filterInfo.getState() != 0) {
            filterInfo.setIsSelected(false);
        }
        screeningFriendAdapter.notifyDataSetChanged();
    }

    /**
     * Only flag 1109 is handled: it rebuilds the toggles from the current profile. Any other flag
     * is ignored.
     */
    @Subscribe
    public void onDataChangesEvent(DataChangesEvent event) {
        switch (event.getFlag()) {
            case 1109:
                initPopupWindowButton();
                return;

        }
    }

    //popupWindow消失的监听
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
        view_shade.setVisibility(View.GONE);
    }
    };


    /**
     * Routes item taps to setScreeningState, which ignores taps on disabled entries.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setScreeningState(parent, position);
    }


    /**
     * Reloads the count, clears the filter entries and hides the failure view right away. The
     * unfiltered first-page request waits one second, and page is reset inside that delayed task.
     */
    @Override
    public void onRefresh() {
        initSchoolCount();
        screeningFriendAdapter.clear();
        view_load_failure.setVisibility(View.GONE);
        ll_swipe_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getSchoolFellowData(null);
            }
        }, 1000);
    }


    /**
     * After a one-second delay, asks for the current page with the current filter entries, so
     * scrolling continues the same query.
     */
    @Override
    public void onLoadMore() {
        ll_swipe_container.postDelayed(new Runnable() {

            @Override
            public void run() {
                getSchoolFellowData(screeningFriendAdapter);


            }
        }, 1000);
    }


    /**
     * Leaves userInfo unchanged when no one is logged in, so it stays null on a first start
     * without login.
     */
    private void getUserInfo(){
        if(AppContext.getInstance().isLogined()){
            userInfo = AppContext.getInstance().getLoginUser().getData().getUser();
        }
    }



    /**
     * Only RESULT_OK for ADVANCEDFILTER is acted on, and other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {//点击高级筛选界面的确定按钮后返回的值
            switch (requestCode) {
                case ADVANCEDFILTER:
                    // The array replaces the toggles one slot per index. An empty string leaves
                    // that slot unselected, and any other value, null included, selects it. For
                    // example, if only slots 0 and 3 are non-empty, only the department and city
                    // filters are sent.
                    filterListInfo = data.getStringArrayExtra("activity_result_data");
                    page = 1;
                    screeningFriendAdapter.clear();
                    String status = userInfo.getStatus();
                    for (int i = 0; i < filterListInfo.length; i++) {
                        FilterInfo filterInfo = new FilterInfo(buttonName[i], fieldName[i]);
                        // Here the selection state comes from the returned values rather than the
                        // profile, but work filters are still disabled for users who are not
                        // employed.
                        filterInfo.setState(getButtonState(status,i));
                        filterInfo.setFieldData(filterListInfo[i]);
                        if ("".equals(filterListInfo[i])) {
                            filterInfo.setIsSelected(false);
                        }else{
                            filterInfo.setIsSelected(true);
                        }
                        screeningFriendAdapter.add(filterInfo);
                    }

                    // Starts a fresh first page with the returned conditions. page was already set
                    // to 1 above.
                    view_loading.setVisibility(View.VISIBLE);
                    getSchoolFellowData(screeningFriendAdapter);
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * List position 0 is the header, so a click at position p opens dataEntities[p - 1]. For
     * example position 3 opens the third alumnus. Header clicks and positions past the loaded data
     * are ignored.
     */
    AdapterView.OnItemClickListener lvClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击头部header时没有对应的校友
            if (position < 1 || dataEntities == null || position > dataEntities.size()) {
                return;
            }
            Intent intent = new Intent(getAppContext(), SchoolmateInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", dataEntities.get(position - 1).getId());//减一是处理头部header

            // Passes the alumnus id and friend flag as extras, along with a fixed label under
            // "activity_result_data".
            bundle.putString("isFriend", dataEntities.get(position - 1).getIsFriends());
            intent.putExtra("activity_result_data", "校友");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Builds the WeChat chat share. Its title starts with the name of the user's first school, so
     * userInfo needs at least one school experience.
     */
    private ShareInfo getShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(userInfo.getSchoolExperience().get(0).getSchool()+"校友，快来加入校友录！");
        shareInfo.setContent("不拼爹，拼校友！这里有从事各行各业的校友；汇聚校友的力量！");
        shareInfo.setUrl("http://alumni-app.example");
        shareInfo.setImagePath(FileUtils.getAssetsToPath(getActivity(),"ic_launcher_share.png"));
        return shareInfo;
    }
    /**
     * Same shape as getShareInfo, with title and text worded for QQ.
     */
    private ShareInfo getQQShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(userInfo.getSchoolExperience().get(0).getSchool()+"校友看过来！");
        shareInfo.setContent("不拼爹，拼校友！快来加入校友录，汇聚校友的力量！");
        shareInfo.setUrl("http://alumni-app.example");
        shareInfo.setImagePath(FileUtils.getAssetsToPath(getActivity(),"ic_launcher_share.png"));
        return shareInfo;
    }
    /**
     * The Moments share sets only a title, a link and the bundled share icon, with no content
     * text.
     */
    private ShareInfo getMomentShareInfo() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle("不拼爹，拼校友！快来加入校友录，汇聚校友的力量！");
        shareInfo.setUrl("http://alumni-app.example");
        shareInfo.setImagePath(FileUtils.getAssetsToPath(getActivity(),"ic_launcher_share.png"));
        return shareInfo;
    }
    /**
     * Code 0 reloads only the member count, and the list is left as it is.
     */
    @Subscribe
    public void onUpSchoolCount(SetSchoolCount event){
        if( event.getCode() == 0){
            initSchoolCount();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Pairs with onPause so that MobclickAgent can time how long this screen is shown.
        MobclickAgent.onResume(getActivity());
    }
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the screen going away; the kept instance builds a new one for the next.
        shareDialog = null;
    }

}
