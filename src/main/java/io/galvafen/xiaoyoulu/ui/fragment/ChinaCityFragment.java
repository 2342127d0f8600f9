/*
 * Shows a city picker: a list of cities grouped under sticky letter headers, with a grid of
 * hot-city names added as the list's first row and a letter side bar that jumps through the list.
 * The city list and the hot-city names reach the fragment only through the argument bundle that
 * newInstance builds. onCreateView copies the cities into reuseInfoList before the base class
 * builds the view. initView must run before initListener and initData, because both use the views
 * and adapters it creates. Tapping a city either passes its name on through XiaoYouLuUtil, when
 * the host activity's intent carries a non-empty "activity_result_data" extra, or opens a
 * confirmation dialog.
 */
package io.galvafen.xiaoyoulu.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.ui.extend.BaseFragment;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;
import io.galvafen.xiaoyoulu.ui.adapter.HotCityGridAdapter;
import io.galvafen.xiaoyoulu.ui.adapter.LetterListAdapter;
import io.galvafen.xiaoyoulu.ui.widget.SideBar;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 城市列表
 */
public class ChinaCityFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener {

    private StickyListHeadersListView lv_city;
    private SideBar sideBar;
    private TextView tv_dialog;
    private View view_hot_city;
    private GridView gv_hot_city;
    private HotCityGridAdapter hotCityGridAdapter;
    private LetterListAdapter letterListAdapter;
    private List<ReuseInfo> reuseInfoList = new ArrayList<ReuseInfo>();
    private String[] hotCity = {"\u5317\u4eac\u5e02", "\u4e0a\u6d77\u5e02", "\u5e7f\u5dde\u5e02", "\u6df1\u5733\u5e02",
            "\u676d\u5dde\u5e02", "\u91cd\u5e86\u5e02", "\u6210\u90fd\u5e02", "\u5357\u4eac\u5e02",
            "\u6b66\u6c49\u5e02", "\u5929\u6d25\u5e02", "\u897f\u5b89\u5e02", "\u82cf\u5dde\u5e02",
            "\u53a6\u95e8\u5e02", "\u9752\u5c9b\u5e02", "\u5927\u8fde\u5e02"};

    /**
     * Both lists are cast to Serializable, so callers must pass Serializable list types such as
     * ArrayList, or the cast fails at runtime.
     */
    public static ChinaCityFragment newInstance(List<ReuseInfo> reuseList, List<String> hotcityList) {
        ChinaCityFragment chinaCityFragment = new ChinaCityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("City", (Serializable) reuseList);
        bundle.putSerializable("HotCity", (Serializable) hotcityList);
        chinaCityFragment.setArguments(bundle);
        return chinaCityFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "City" argument must be present and non-null, or addAll throws. The copied entries
        // replace what a former view of this fragment copied, in the same list that
        // LetterListAdapter wraps in initView.
        List<ReuseInfo> reuseList = (List<ReuseInfo>) getArguments().getSerializable("City");
        reuseInfoList.clear();
        reuseInfoList.addAll(reuseList);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_china_city;
    }

    @Override
    protected void initView() {
        lv_city = (StickyListHeadersListView) getView().findViewById(R.id.lv_china_city);
        sideBar = (SideBar) getView().findViewById(R.id.tv_china_sidrbar);
        tv_dialog = (TextView) getView().findViewById(R.id.tv_china_dialog);
        // The hot-city grid lives in a separately inflated header layout with no parent. The grid
        // becomes a list row only when initData adds it as a header view.
        view_hot_city = View.inflate(getActivity(), R.layout.header_view_live_city, null);
        gv_hot_city = (GridView) view_hot_city.findViewById(R.id.gv_hot_city);
        hotCityGridAdapter = new HotCityGridAdapter(getActivity());
        // The adapter wraps reuseInfoList itself, the same list that onCreateView refills.
        letterListAdapter = new LetterListAdapter(getActivity(), reuseInfoList);
        XiaoYouLuUtil.setSideBarheight(getActivity(), sideBar, 90f);
    }

    @Override
    protected void initListener() {
        sideBar.setOnTouchingLetterChangedListener(this);
        lv_city.setOnStickyHeaderChangedListener(this);
        lv_city.setOnStickyHeaderOffsetChangedListener(this);
        // List rows keep drawing underneath the pinned header instead of starting below it, which
        // lets the fade in onStickyHeaderOffsetChanged reveal them.
        lv_city.setDrawingListUnderStickyHeader(true);
        lv_city.setAreHeadersSticky(true);
        lv_city.setOnItemClickListener(itemListView);
        gv_hot_city.setOnItemClickListener(itemGridView);
    }

    @Override
    protected void initData() {
        gv_hot_city.setAdapter(hotCityGridAdapter);
        // The header is added before the adapter is set. This makes the hot-city grid list
        // position 0, and every city therefore sits one position after its adapter index.
        lv_city.addHeaderView(view_hot_city);
        lv_city.setAdapter(letterListAdapter);
        sideBar.setTextView(tv_dialog);
        setHotCity();
    }

    /*
     * 配置热门城市数据
     */
    private void setHotCity() {
        // The "HotCity" argument must be present and non-null. Names are added in list order, and
        // the grid is refreshed once after the loop rather than per item.
        List<String> hotcityList = (List<String>) getArguments().getSerializable("HotCity");
        for (int i = 0; i < hotcityList.size(); i++) {
            hotCityGridAdapter.add(hotcityList.get(i));
        }
        hotCityGridAdapter.notifyDataSetChanged();
    }

    /**
     * 配置选定城市位置
     */
    @Override
    public void onTouchingLetterChanged(String letter) {
        // Scans the adapter from the top and jumps to the first city whose letter equals the
        // touched one. If the first "B" city is adapter item 3, the list selects position 4,
        // because the header takes position 0. A letter with no city leaves the list where it is.
        // The letter must be non-null.
        for (int j = 0; j < letterListAdapter.getCount(); j++) {
            if (letter.equals(letterListAdapter.getItem(j).getLetter())) {
                lv_city.setSelection(j + 1);
                break;
            }
        }
    }

    /*
     * 配置是否渐隐
     */
    private boolean fadeHeader = true;

    /*
     * 粘性头部条改变时透明度 (non-Javadoc)
     * 
     * @see
     * se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener
     * #onStickyHeaderOffsetChanged(se.emilsjolander.stickylistheaders.
     * StickyListHeadersListView, android.view.View, int)
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView listView, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Alpha falls as the offset grows against the header's measured height. With a height
            // of 40 px, an offset of 20 gives 1 - 0.5 = 0.5, and an offset of 0 gives full
            // opacity.
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }

    }

    /*
     * 粘性头部条改变 (non-Javadoc)
     * 
     * @see
     * se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener#onStickyHeaderChanged
     * (se.emilsjolander.stickylistheaders.StickyListHeadersListView, android.view.View, int, long)
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderChanged(StickyListHeadersListView listView, View header, int itemPosition, long headerId) {
        // A newly pinned header starts fully opaque, so it doesn't inherit a partial alpha from an
        // earlier fade.
        header.setAlpha(1);
    }

    /*
     * GridView添加热门城市点击事件
     */
    private AdapterView.OnItemClickListener itemGridView = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // A non-empty "activity_result_data" extra on the host activity's intent selects the
            // pass-through path, which sends the tapped name with an empty id. Otherwise the name
            // goes into a formatted confirmation message.
            if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("activity_result_data"))) {
                XiaoYouLuUtil.transmissionIntentNameAndId(getActivity(), hotCityGridAdapter.getList().get(position), "");
            } else {
                XiaoYouLuUtil.showReminderDialog(getActivity(),
                        String.format("\u786e\u8ba4\u8bbe\u7f6e\u5c45\u4f4f\u57ce\u5e02\u4e3a%s\u5417", hotCityGridAdapter.getList().get(position)),
                        hotCityGridAdapter.getList().get(position));
            }

        }
    };

    /*
     * ListView添加城市点击事件
     */
    private AdapterView.OnItemClickListener itemListView = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position == 0) return; // the hot-city header row is no city
            if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("activity_result_data"))) {
                // position - 1 converts a list position into an adapter index. Tapping position 5
                // picks adapter item 4.
                XiaoYouLuUtil.transmissionIntentNameAndId(getActivity(), letterListAdapter.getItem(position - 1).getName(), "");
            } else {
                XiaoYouLuUtil.showReminderDialog(getActivity(),
                        String.format("\u786e\u8ba4\u8bbe\u7f6e\u5c45\u4f4f\u57ce\u5e02\u4e3a%s\u5417", letterListAdapter.getItem(position - 1).getName()),
                        letterListAdapter.getItem(position - 1).getName());
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics library sees when the page becomes
        // visible and when it leaves.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
