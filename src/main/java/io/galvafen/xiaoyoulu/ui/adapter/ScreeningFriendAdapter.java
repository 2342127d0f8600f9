/*
 * Draws filter options as toggle buttons and changes their selection on tap. A tap goes from
 * MyDataHolder.onClick to setBtn, which applies the rule tying the third option to the first two.
 * setSceeningState then flips the tapped option and calls notifyDataSetChanged. That makes
 * updateView and setData redraw every button from its FilterInfo state and selected flag.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import io.galvafen.library.ui.adapter.ListAdapter;
import io.galvafen.library.ui.adapter.ViewHolder;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.R;
import io.galvafen.xiaoyoulu.entity.FilterInfo;

public class ScreeningFriendAdapter extends ListAdapter<FilterInfo> {
    private Logger logger = LoggerFactory.getLogger(ScreeningFriendAdapter.class);
    private Activity activity;
    private LayoutInflater inflater;



    public ScreeningFriendAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }


    @Override
    public ViewHolder createView(Context context, final int position, FilterInfo item) {
        return new MyDataHolder(inflater.inflate(R.layout.item_popup_button, null));
    }

    @Override
    public void updateView(ViewHolder viewHolder, final int position, FilterInfo item) {
        MyDataHolder myDataHolder = (MyDataHolder) viewHolder;
        setData(myDataHolder, position);
    }


    /**
     * State 1 means the option is available: selected draws white text and sets the button's
     * selected state, and unselected draws dark text. Any other state draws grey text on the
     * not-set background, including a state such as 2 that setSceeningState would still toggle.
     * That branch does not touch the button's selected state, so a reused button keeps whatever
     * was set last.
     */
    private void setData(MyDataHolder holder, int position) {
        FilterInfo info = getItem(position);

        holder.item_btn_screen.setText(info.getName());
        int status = info.getState();
        boolean isSelected = info.isSelected();

        if (status == 1 && isSelected) {
            holder.item_btn_screen.setTextColor(activity.getResources().getColor(R.color.font_white));
            holder.item_btn_screen.setBackgroundResource(R.drawable.selector_btn_filter);
            holder.item_btn_screen.setSelected(true);

        } else if (status == 1 && !isSelected) {
            holder.item_btn_screen.setTextColor(activity.getResources().getColor(R.color.font_more_black));
            holder.item_btn_screen.setBackgroundResource(R.drawable.selector_btn_filter);
            holder.item_btn_screen.setSelected(false);

        } else {
            holder.item_btn_screen.setTextColor(activity.getResources().getColor(R.color.font_grey));
            holder.item_btn_screen.setBackgroundResource(R.drawable.bg_fellow_filter_not_set);
        }
    }

    class MyDataHolder extends ViewHolder implements View.OnClickListener {

        private Button item_btn_screen;

        public MyDataHolder(View itemView) {
            super(itemView);
            item_btn_screen = (Button) itemView.findViewById(R.id.item_btn_screen);

            item_btn_screen.setTag("position");
            item_btn_screen.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            setBtn();
        }

        private void setBtn() {
            int position = getPosition();

            // Selecting the third option also selects the first two. For example, with all three
            // unselected, tapping position 2 marks 0 and 1 selected and then toggles 2 on.
            if (position == 2 && !getList().get(2).isSelected()) {
                getList().get(0).setIsSelected(true);
                getList().get(1).setIsSelected(true);

                FilterInfo info = (FilterInfo) getItem();
                setSceeningState(info);

            } else if ((position == 0 || position == 1) && getList().get(2).isSelected()) {
                // 第三项选中时, 前两项保持不变
            } else {
                // Covers every other tap, including tapping the selected third option again. That
                // turns it off and leaves the first two selected.
                FilterInfo info = (FilterInfo) getItem();
                setSceeningState(info);
            }

        }
    }

    /**
     * Options with state 0 never change, but the list is redrawn even then.
     */
    private void setSceeningState(FilterInfo info) {

        if (!info.isSelected() && info.getState() != 0) {
            info.setIsSelected(true);
        } else if (info.isSelected() && info.getState() != 0) {
            info.setIsSelected(false);
        }

        notifyDataSetChanged();
    }

}
