/*
 * Lists years for a single-selection dialog. Tapping a year clears every YearData flag, sets the
 * tapped one, and writes the year with 年 into the TextView passed to the constructor. It then
 * calls notifyDataSetChanged so setData redraws each row's circular indicator from its flag. A
 * touch listener tints the text while the row is pressed.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.ui.dialog.YearDialog;
import io.galvafen.xiaoyoulu.ui.widget.TextViewWithCircularIndicator;

public class YearDialogAdapter extends ListAdapter<YearDialog.YearData> {

    private Context context;

    private TextView tv_year;

    public YearDialogAdapter(Context mContext, TextView tv_year) {
        super(mContext);
        context = mContext;
        this.tv_year = tv_year;
    }


    @Override
    public ViewHolder createView(Context context, int position, YearDialog.YearData item) {
        return new DataHodler(LayoutInflater.from(context).inflate(R.layout.item_year_dialog_text, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, int position, YearDialog.YearData item) {
        DataHodler dataHodler = (DataHodler) viewHolder;
        YearDialog.YearData yearData = getItem(position);

        setData(dataHodler, yearData);
    }


    private void setData(DataHodler dataHodler, YearDialog.YearData yearData){
        // The label is the year followed by 年, the same text onClick writes to tv_year.
        dataHodler.item_tv_year.setText(yearData.getYear() + "年");

        if (yearData.isSelector()){
            dataHodler.item_tv_year.drawIndicator(true);
        }else {
            dataHodler.item_tv_year.drawIndicator(false);
        }

    }


    class DataHodler extends ViewHolder  implements View.OnTouchListener, View.OnClickListener{

        private TextViewWithCircularIndicator item_tv_year;

        public DataHodler(View convertView) {
            super(convertView);
            item_tv_year = (TextViewWithCircularIndicator) findViewById(R.id.item_tv_year);

            item_tv_year.setOnClickListener(this);
            item_tv_year.setOnTouchListener(this);
        }


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // ACTION_DOWN tints the text yellow, and any other action, such as up, move or cancel,
            // turns it grey.
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN)
                item_tv_year.setTextColor(context.getResources().getColor(R.color.font_yellow));
            else
                item_tv_year.setTextColor(context.getResources().getColor(R.color.font_grey));
            // Returning false leaves the event unconsumed, so the click listener still fires on
            // release.
            return false;
        }


        @Override
        public void onClick(View view) {
            // Clearing first leaves only the tapped year selected after this call; the tapped item
            // is looked up by the holder's position.
            initYearListData();
            YearDialog.YearData yearData = YearDialogAdapter.this.getItem(getPosition());
            yearData.setIsSelector(true);
            tv_year.setText(yearData.getYear() + "年");
            // Redraws all rows because the previously selected one must lose its indicator.
            notifyDataSetChanged();
        }

        private void initYearListData(){
            for (int i = 0; i < getCount(); i++){
                YearDialogAdapter.this.getItem(i).setIsSelector(false);
            }
        }
    }
}
