/*
 * Shows the years from startYear to endYear, both included, as a list in a dialog, with the year
 * equal to defaultTime marked and written into tv_year. addData relies on tv_year and
 * yearDialogAdapter, which initView creates, so initView must run before initData. show() moves
 * the list to the default year each time the dialog opens. The confirm button hands the current
 * text of tv_year to the listener and then closes the dialog. The adapter is also given tv_year.
 */
package io.galvafen.xiaoyoulu.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import io.galvafen.library.ui.extend.BaseDialog;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.adapter.YearDialogAdapter;

import java.io.Serializable;

public class YearDialog extends BaseDialog  implements View.OnClickListener{


    private ListView      lv_year;
    /**
     * Inclusive lower bound of the year list; row positions count from this year.
     */
    private int           startYear;
    /**
     * Inclusive upper bound; addData loops while the year is below endYear + 1.
     */
    private int           endYear;
    private TextView      tv_year;
    private ChooseYearListener chooseYearListener;
    private YearDialogAdapter yearDialogAdapter;
    private Button btn_sure;
    private Context context;
    /**
     * A year value, not a time stamp: it is compared with each listed year and used as the offset
     * defaultTime - startYear.
     */
    private int defaultTime;

    /**
     * Only stores the arguments; no view is looked up here, because the layout is set later in
     * beforeInitView.
     */
    public YearDialog(Context context, int startYear, int endYear, int defaultTime ){
        super(context);
        this.startYear=startYear;
        this.endYear=endYear;
        this.context = context;
        this.defaultTime=defaultTime;
    }

    public ChooseYearListener getChooseYearListener() {
        return chooseYearListener;
    }

    public void setChooseYearListener(ChooseYearListener chooseYearListener) {
        this.chooseYearListener = chooseYearListener;
    }

    public interface ChooseYearListener{
        void chooseYearData(String year);
    }

    @Override
    protected void beforeInitView() {
        setContentView(R.layout.dialog_year_layout);
    }

    @Override
    protected void initView() {
        tv_year = (TextView) findViewById(R.id.tv_year);
        lv_year = (ListView) findViewById(R.id.lv_year);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        // The adapter receives tv_year as well as the context.
        yearDialogAdapter = new YearDialogAdapter(context,tv_year);
        lv_year.setAdapter(yearDialogAdapter);
    }

    @Override
    protected void initListener() {
        btn_sure.setOnClickListener(this);
    }


    @Override
    protected void initData(){
        addData();
    }


    private void addData() {
        // One row per year. For startYear 2000 and endYear 2003 this adds four rows, 2000 to 2003.
        // If endYear is less than startYear, it adds no rows.
        for(int i=startYear;i<endYear+1;i++){
            YearData data = new YearData();
            data.setYear(i);
            data.setIsSelector(false);
            // Only the row equal to defaultTime is marked. For defaultTime 2001, tv_year reads
            // "2001年". If defaultTime is outside the range, no row is marked and tv_year keeps its
            // text from the layout.
            if(i==defaultTime){
                data.setIsSelector(true);
                tv_year.setText(defaultTime+"年");
            }
            yearDialogAdapter.add(data);
        }
        yearDialogAdapter.notifyDataSetChanged();
    }

    /**
     * 设置默认时间选中状态
     */
    private void setListSelection() {
        // For startYear 2000 and defaultTime 2001, the list moves to position 1. A default below
        // startYear falls back to the first row.
        if(defaultTime<startYear){
            lv_year.setSelection(0);
        }else{
            lv_year.setSelection(defaultTime - startYear);
        }
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so the list is positioned every time the dialog is shown,
        // not only once.
        setListSelection();
    }

    @Override
    public void onClick(View v) {
        if(chooseYearListener!=null){
            // The listener gets the displayed text with its suffix, for example "2001年", not a
            // bare number. The dialog closes even when no listener is set.
            chooseYearListener.chooseYearData(tv_year.getText().toString());
        }
        dismiss();
    }

    /**
     * One row of the year list. isTouch is never set in this file, and toString leaves it out.
     */
    public class  YearData implements Serializable{

        private boolean isSelector;
        private int year;
        private boolean isTouch;

        public boolean isTouch() {
            return isTouch;
        }

        public void setIsTouch(boolean isTouch) {
            this.isTouch = isTouch;
        }

        public boolean isSelector() {
            return isSelector;
        }

        public void setIsSelector(boolean isSelector) {
            this.isSelector = isSelector;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        @Override
        public String toString() {
            return "YearData{" +
                    "isSelector=" + isSelector +
                    ", year=" + year +
                    '}';
        }
    }

}
