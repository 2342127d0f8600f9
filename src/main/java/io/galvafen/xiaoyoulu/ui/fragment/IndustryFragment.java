package io.galvafen.xiaoyoulu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.ui.extend.BaseFragment;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.TwoEntity;
import io.galvafen.xiaoyoulu.ui.adapter.IndustryDetailsAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行业选择
 */
public class IndustryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static Logger logger = LoggerFactory.getLogger(IndustryFragment.class);
    private ListView lv_industry;
    private IndustryDetailsAdapter industryDetailsAdapter;
    private List<TwoEntity> twoEntityList = new ArrayList<TwoEntity>();
    private GetIndustry getIndustry;

    public static IndustryFragment newInstance(List<TwoEntity> twoList, GetIndustry getIndustry) {
        IndustryFragment industryFragment = new IndustryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TwoEntity", (Serializable) twoList);
        industryFragment.setArguments(bundle);
        // The callback lives only in this field and not in the arguments. A fragment created
        // without newInstance has no callback, and onItemClick then ignores the tap.
        industryFragment.getIndustry = getIndustry;
        return industryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "TwoEntity" argument must be present and non-null. The entries are copied here, in
        // place of what a former view of this fragment copied, and passed to the adapter later,
        // in initData.
        List<TwoEntity> twoList = (List<TwoEntity>) getArguments().getSerializable("TwoEntity");
        twoEntityList.clear();
        twoEntityList.addAll(twoList);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_industry;
    }

    @Override
    protected void initView() {
        lv_industry = (ListView) getView().findViewById(R.id.lv_industry);
        industryDetailsAdapter = new IndustryDetailsAdapter(getActivity());
        lv_industry.setAdapter(industryDetailsAdapter);
    }

    @Override
    protected void initListener() {
        lv_industry.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        industryDetailsAdapter.addAll(twoEntityList);
        industryDetailsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Looks up the clicked entry by the row id cast to int, not by position. The callback
        // receives that entry's name and id. A fragment the system restored has no callback
        // until the screen's reload replaces it.
        if (getIndustry == null) return;
        getIndustry.getIndustry(industryDetailsAdapter.getList().get((int) id).getName(), industryDetailsAdapter.getList().get((int) id).getId());
    }

    /**
     * 成功获取行业回调接口
     */
    public interface GetIndustry {
        public void getIndustry(String name, String id);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
