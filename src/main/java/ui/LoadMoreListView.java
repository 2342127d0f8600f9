/*
 * List that asks its listener for more rows when a user scroll reveals the last position, which is
 * the built-in loading footer while it is attached. Both scroll callbacks run the same check. The
 * loading flag set on each trigger blocks repeats until the caller calls onLoadMoreComplete.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滑到底部自动加载更多的ListView：自带一个"正在加载..."的尾部(getFooterView())，
 * 用户滑动到最后一行可见时调用OnLoadMoreListener.onLoadMore()，直到onLoadMoreComplete()前不再触发。
 * 没有更多数据时调用者移除尾部(removeFooterView(getFooterView()))并自己忽略之后的onLoadMore。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private View footerView;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from a trigger until onLoadMoreComplete; if that call never comes, no further loads
     * fire.
     */
    private boolean loading;
    /**
     * Last scroll state reported; while it is idle, layout or data changes alone never trigger a
     * load.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = createFooterView(context);
        addFooterView(footerView);
        // Registers the list as its own scroll listener; a later setOnScrollListener call replaces
        // it and load-more checks stop.
        super.setOnScrollListener(this);
    }

    /**
     * 列表尾部的加载中视图(进度圈+文字)
     */
    static View createFooterView(Context context) {
        // 10dp in pixels, e.g. 20px at density 2.0, used for all paddings of the footer.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setPadding(padding, 0, 0, 0);
        footer.addView(textView);
        // 尾部自己消费点击，不作为列表项被点击
        footer.setClickable(true);
        return footer;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 本次加载结束(成功或失败)，之后可再次触发加载更多
     */
    public void onLoadMoreComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        checkLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkLoadMore();
    }

    /**
     * 用户滑动中且最后一行(有尾部时即尾部)已露出时开始加载更多
     */
    private void checkLoadMore() {
        if (onLoadMoreListener == null || loading || scrollState == SCROLL_STATE_IDLE || getAdapter() == null) {
            return;
        }
        // The footer counts in getCount, so with 20 rows plus the footer this fires once position
        // 20, the footer, shows; after the caller removes the footer it fires at the last data
        // row.
        if (getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
