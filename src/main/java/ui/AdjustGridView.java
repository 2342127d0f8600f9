/*
 * Grid that measures every row at full height, so it can sit inside a scrolling parent without
 * showing only one row.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部格子、高度随内容撑开的GridView，用在ScrollView或列表的行里。
 */
public class AdjustGridView extends GridView {

    public AdjustGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound that still fits the spec's size bits makes GridView measure
        // and add up every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
