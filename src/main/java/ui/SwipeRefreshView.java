/*
 * Pull-to-refresh layout that also pages the first plain ListView found among its descendants.
 * onFinishInflate finds that list and becomes its scroll listener. A user scroll to the last row
 * adds a non-selectable footer, records the row count and calls onLoadMore. onRefreshComplete ends
 * both a refresh and a load, and a load that added no rows turns paging off until the next
 * pull-down or setLoadMore(true).
 */
package ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新 + 上拉加载更多：内容是一个ListView，或包含ListView的布局(取其中第一个ListView，
 * LoadMoreListView除外)。用户把列表滑到底部时调用OnRefreshListener.onLoadMore()并在列表尾部显示加载中，
 * onRefreshComplete()结束刷新和加载。一次加载更多没有带来新行时停止加载更多，
 * 直到下一次下拉刷新或setLoadMore(true)。
 */
public class SwipeRefreshView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private OnRefreshListener onRefreshListener;
    private ListView listView;
    private View footerView;
    private boolean loadMore = true;
    private boolean loading;
    /**
     * Row count taken before the footer is added; after the footer is removed, an unchanged count
     * means the load brought no rows.
     */
    private int countBeforeLoad;
    private int scrollState = SCROLL_STATE_IDLE;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up only after inflation, once the children exist; with no list found, footerView
        // stays null and no scroll listener is set.
        listView = findListView(this);
        if (listView != null) {
            footerView = LoadMoreListView.createFooterView(getContext());
            listView.setOnScrollListener(this);
        }
    }

    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // LoadMoreListView is skipped because it already carries its own footer and load-more
            // check.
            if (child instanceof ListView && !(child instanceof LoadMoreListView)) {
                return (ListView) child;
            }
            // Other AbsListViews, such as a GridView, are not searched inside; only ordinary
            // containers are.
            if (child instanceof ViewGroup && !(child instanceof AbsListView)) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        this.onRefreshListener = listener;
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down re-enables paging that an empty load had turned off.
                loadMore = true;
                listener.onRefresh();
            }
        });
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * 结束下拉刷新和加载更多
     */
    public void onRefreshComplete() {
        setRefreshing(false);
        if (loading) {
            loading = false;
            listView.removeFooterView(footerView);
            // E.g. 20 rows before the load and still 20 now: nothing new arrived, so paging stops.
            if (listView.getCount() <= countBeforeLoad) {
                loadMore = false;
            }
        }
    }

    @Override
    public boolean canChildScrollUp() {
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            // Pull-down may start only when the list is scrolled to its top, even when the list is
            // nested below other views.
            return listView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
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
     * 用户滑动列表到最后一行时开始加载更多
     */
    private void checkLoadMore() {
        // Skipped during a refresh so a pull-down and a load never overlap; an idle scroll state
        // keeps data changes alone from triggering a load.
        if (onRefreshListener == null || !loadMore || loading || isRefreshing()
                || scrollState == SCROLL_STATE_IDLE || listView.getAdapter() == null) {
            return;
        }
        if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
            loading = true;
            countBeforeLoad = listView.getCount();
            // isSelectable false keeps taps on the footer from counting as item clicks.
            listView.addFooterView(footerView, null, false);
            onRefreshListener.onLoadMore();
        }
    }

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onLoadMore();
    }
}
