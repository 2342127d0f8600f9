/*
 * List that measures every row at full height, so it can sit inside a scrolling parent without
 * showing only one row.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行、高度随内容撑开的ListView，用在ScrollView或另一个列表的行里。
 */
public class AdjustListView extends ListView {

    public AdjustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound that still fits the spec's size bits makes ListView measure
        // and add up all rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
