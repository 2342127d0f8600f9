/*
 * The base class owns the swipe bookkeeping, and subclasses only build and fill rows.
 * onBindViewHolder registers each row's SwipeLayout with the shared mItemManger before filling it.
 * The manager keeps each layout's last position and the set of open layouts, and a listener added
 * once per layout keeps that set current.
 */
package io.galvafen.xiaoyoulu.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 可左滑删除的 RecyclerView 适配器基类: 子类给出行视图(getView), 行中 SwipeLayout 的id
 * (getSwipeLayoutResourceId)和数据填充(fillValues); 同一时间只有一行滑开, 复用的行按所在位置恢复关闭状态.
 */
public abstract class RecyclerViewBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * One per adapter instance and shared by all of its rows.
     */
    protected SwipeItemManger mItemManger = new SwipeItemManger();

    /**
     * 创建一行的ViewHolder
     */
    public abstract VH getView();

    /**
     * 行布局中 SwipeLayout 的id
     */
    public abstract int getSwipeLayoutResourceId();

    /**
     * 填充一行的数据
     */
    public abstract void fillValues(VH viewHolder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = getView();
        // 行布局不带父容器填充时没有布局参数, 让它撑满列表宽度
        if (holder.itemView.getLayoutParams() == null) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Rows that lack this id, or have a view of another type there, skip swipe tracking but
        // are still filled.
        View swipeLayout = holder.itemView.findViewById(getSwipeLayoutResourceId());
        if (swipeLayout instanceof SwipeLayout) {
            mItemManger.bind((SwipeLayout) swipeLayout, position);
        }
        fillValues(holder, position);
    }

    /**
     * 关闭所有滑开的行
     */
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    /**
     * 记录每个 SwipeLayout 当前对应的位置和已滑开的行
     */
    public class SwipeItemManger {
        /**
         * Weak keys let layouts that the RecyclerView drops be garbage-collected without leaving
         * entries behind.
         */
        private final Map<SwipeLayout, Integer> positions = new WeakHashMap<SwipeLayout, Integer>();
        private final Set<SwipeLayout> openLayouts = new HashSet<SwipeLayout>();

        /**
         * 把 SwipeLayout 绑定到位置; 换了位置的复用行先关上
         */
        public void bind(SwipeLayout swipeLayout, int position) {
            Integer old = positions.get(swipeLayout);
            // First time this layout is seen: add exactly one listener, because a recycled layout
            // keeps the one it already has.
            if (old == null) {
                swipeLayout.addSwipeListener(new OpenListener());
            } else if (old != position) {
                swipeLayout.close(false);
                openLayouts.remove(swipeLayout);
            }
            positions.put(swipeLayout, position);
        }

        public void closeAllItems() {
            // Iterates a copy because closing may fire onClose, which removes entries from
            // openLayouts.
            for (SwipeLayout layout : new HashSet<SwipeLayout>(openLayouts)) {
                layout.close(true);
            }
            // Emptied right away, whether or not each onClose has run yet.
            openLayouts.clear();
        }

        private class OpenListener implements SwipeLayout.SwipeListener {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // 滑开一行时关上其它行
                for (SwipeLayout other : new HashSet<SwipeLayout>(openLayouts)) {
                    if (other != layout) {
                        other.close(true);
                        openLayouts.remove(other);
                    }
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // A layout counts as open only once it is fully open, not when the swipe starts.
                openLayouts.add(layout);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                openLayouts.remove(layout);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        }
    }
}
