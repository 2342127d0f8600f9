/*
 * Lists places from the "City" argument in a letter-grouped list with sticky headers, along with a
 * side letter bar that scrolls the list to the first row of a letter. Tapping a place that has
 * children opens AbroadCityActivity with those children. Tapping any other place either hands its
 * name back through XiaoYouLuUtil, when the host intent has a non-empty activity_result_data, or
 * asks for confirmation and then posts SetCityEvent. reuseInfoList has to be filled in
 * onCreateView before initView builds LetterListAdapter over it. Sticky headers fade as they are
 * pushed and return to full opacity when they change.
 */
package io.galvafen.xiaoyoulu.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.ui.extend.BaseFragment;
import io.galvafen.library.util.StringUtils;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.ReuseInfo;
import io.galvafen.xiaoyoulu.ui.activity.register.AbroadCityActivity;
import io.galvafen.xiaoyoulu.ui.adapter.HotCityGridAdapter;
import io.galvafen.xiaoyoulu.ui.adapter.LetterListAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.ui.event.SetCityEvent;
import io.galvafen.xiaoyoulu.ui.widget.SideBar;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AbroadCityFragment extends BaseFragment implements  SideBar.OnTouchingLetterChangedListener ,StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,StickyListHeadersListView.OnStickyHeaderChangedListener{

    private StickyListHeadersListView lv_city;
    private SideBar sideBar;
    private TextView tv_dialog;
    private HotCityGridAdapter hotCityGridAdapter;
    private LetterListAdapter letterListAdapter;
    /**
     * The one list the adapter shows; onCreateView refills it, so the same instance stays bound to
     * the adapter.
     */
    private List<ReuseInfo> reuseInfoList = new ArrayList<ReuseInfo>();


    /**
     * Controls header fading in onStickyHeaderOffsetChanged; it is never changed in this file.
     */
    private boolean fadeHeader = true;

    public static AbroadCityFragment newInstance(List<ReuseInfo> reuseList){
        AbroadCityFragment fragment= new AbroadCityFragment();
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so the caller must pass a serializable list such as
        // ArrayList; otherwise the cast throws ClassCastException.
        bundle.putSerializable("City", (Serializable) reuseList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument list is copied into reuseInfoList, the list that LetterListAdapter is built
        // over in initView, in place of what a former view of this fragment copied.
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

        hotCityGridAdapter =new HotCityGridAdapter(getActivity());
        letterListAdapter = new LetterListAdapter(getActivity(),reuseInfoList);
        XiaoYouLuUtil.setSideBarheight(getActivity(),sideBar,90);
    }

    @Override
    protected void initListener() {
        sideBar.setOnTouchingLetterChangedListener(this);
        lv_city.setOnStickyHeaderChangedListener(this);
        lv_city.setOnStickyHeaderOffsetChangedListener(this);
        // The rows scroll under the pinned header instead of starting below it, and the header
        // stays pinned while its section is visible.
        lv_city.setDrawingListUnderStickyHeader(true);
        lv_city.setAreHeadersSticky(true);
        lv_city.setOnItemClickListener(itemListView);
    }


    @Override
    protected void initData() {
        lv_city.setAdapter(letterListAdapter);
        sideBar.setTextView(tv_dialog);
    }

    // 列表点击
    private AdapterView.OnItemClickListener itemListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // A non-null, non-empty children array means the place has sub-places. The tap then
            // drills down, passing that array and the place's area code to the next screen.
            if(letterListAdapter.getItem(position).getChildren()!=null&&letterListAdapter.getItem(position).getChildren().length!=0){
                if(!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("activity_result_data"))){
                    // The next screen receives "高级筛选" as its own activity_result_data, so it also
                    // takes the hand-back path instead of the confirmation dialog.
                    startActivity(new Intent(getActivity(), AbroadCityActivity.class).putExtra("activity_result_data", "高级筛选").putExtra("abroad_city", letterListAdapter.getItem(position).getChildren()).putExtra("city_code",letterListAdapter.getItem(position).getArea_code()));
                }else{
                    startActivity(new Intent(getActivity(), AbroadCityActivity.class).putExtra("abroad_city", letterListAdapter.getItem(position).getChildren()).putExtra("city_code",letterListAdapter.getItem(position).getArea_code()));
                }
            }else{
                if(!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("activity_result_data"))){
                    // Only the name is handed back; the id argument is an empty string.
                    XiaoYouLuUtil.transmissionIntentNameAndId(getActivity(),letterListAdapter.getItem(position).getName(),"");
                }else{
                    // On confirmation the name and area code go out on the event bus, and the host
                    // activity finishes. Cancelling leaves the screen open and posts nothing.
                    XiaoYouLuUtil.showReminderDialog(getActivity(), String.format("确认设置居住城市为%s吗", letterListAdapter.getItem(position).getName()), new ReminderDialog.ReminderDialogListener() {
                        @Override
                        public void confirm() {
                            BusProvider.getInstance().post(new SetCityEvent(letterListAdapter.getItem(position).getName(), letterListAdapter.getItem(position).getArea_code()));
                            getActivity().finish();
                        }

                        @Override
                        public void clear() {
                        }
                    });
                }
            }
        }

    };


    // 根据字母去选中index
    @Override
    public void onTouchingLetterChanged(String letter) {

        // The first row whose letter matches wins. If no row matches, the list does not move. The
        // list has no header, so the selection is the matched index.
        for(int j=0; j < letterListAdapter.getCount(); j++){
            if(letter.equals(letterListAdapter.getItem(j).getLetter())){
                lv_city.setSelection(j);
                break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if(fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // The header loses opacity in step with its offset. An offset of 30 with a measured
            // height of 60 gives an alpha of 1 - 0.5 = 0.5.
            header.setAlpha(1.f - (offset / (float) header.getMeasuredHeight()));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // A newly pinned header starts fully opaque, so a fade left over from the previous header
        // does not carry over.
        header.setAlpha(1);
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
