/*
 * Shows a list of overseas city names passed in by the starting intent and turns a tapped name
 * into a SetCityEvent carrying that name and the incoming city_code. initView builds the adapter
 * over cityList, and initData then fills that list and refreshes the adapter, so initData depends
 * on the views and adapter from initView. When "activity_result_data" is non-empty, the choice
 * applies at once. Otherwise a reminder dialog must confirm it first. Both paths close
 * LiveCityHomeActitvity through AppManager, post the event on the bus and finish this screen.
 */
package io.galvafen.xiaoyoulu.ui.activity.register;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import io.galvafen.library.AppManager;
import io.galvafen.library.core.event.BusProvider;
import io.galvafen.library.ui.extend.BaseActivity;
import io.galvafen.library.util.StringUtils;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.adapter.AbroadCityAdapter;
import io.galvafen.xiaoyoulu.ui.dialog.ReminderDialog;
import io.galvafen.xiaoyoulu.ui.event.SetCityEvent;
import io.galvafen.xiaoyoulu.util.XiaoYouLuUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外城市activity
 */
public class AbroadCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_abroad_city;
    private AbroadCityAdapter abroadCityAdapter;
    private Logger logger = LoggerFactory.getLogger(AbroadCityActivity.class);
    /**
     * Handed to the adapter in initView; initData appends to it and calls notifyDataSetChanged, so
     * list positions index straight into it.
     */
    private List<String> cityList = new ArrayList<>();
    /**
     * Read once in initData and sent unchanged with whichever city name is chosen.
     */
    private String city_code;//传入的海外城市ID

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.activity_abroad_city);
    }

    @Override
    protected void initView() {
        lv_abroad_city = (ListView) findViewById(R.id.lv_abroad_city);
        abroadCityAdapter = new AbroadCityAdapter(this, cityList);

    }

    @Override
    protected void initListener() {
        lv_abroad_city.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        city_code = getIntent().getStringExtra("city_code");//海外城市ID
        lv_abroad_city.setAdapter(abroadCityAdapter);

        // The starting intent is expected to carry this array; names are appended in array order,
        // so row position equals array index.
        String[] cityArray = getIntent().getStringArrayExtra("abroad_city");//海外城市列表
        for (String cityName : cityArray) {
            cityList.add(cityName);
        }
        abroadCityAdapter.notifyDataSetChanged();
    }

    /**
     * position is final because the dialog's confirm callback captures it and runs after this
     * method has returned.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (!StringUtils.isEmpty(getIntent().getStringExtra("activity_result_data"))) {//设置城市请求码
            AppManager.getInstance().finishActivity(LiveCityHomeActitvity.class);//销毁首页
            BusProvider.getInstance().post(new SetCityEvent(cityList.get(position), city_code));//post消息到订阅中
            finish();//销毁设置城市页面
        } else {
            //先弹窗确认再设置城市
            XiaoYouLuUtil.showReminderDialog(this, String.format("确认设置居住城市为%s吗", cityList.get(position)), new ReminderDialog.ReminderDialogListener() {
                @Override
                public void confirm() {
                    AppManager.getInstance().finishActivity(LiveCityHomeActitvity.class);//销毁首页
                    BusProvider.getInstance().post(new SetCityEvent(cityList.get(position), city_code));//post消息到订阅中
                    finish();//销毁设置城市页面

                }

                // Dismissing does nothing, so the list stays open for another pick.
                @Override
                public void clear() {

                }
            });
        }

    }

    @Override
    protected void onResume() {
        // MobclickAgent is called in matching onResume/onPause pairs so each analytics session
        // spans the time this screen is visible.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
