/*
 * Tracks vertical scroll direction and a clamped running offset from onScrolled. Each time
 * scrolling comes to rest, it checks whether the last item is on screen and calls the load-more
 * listener if the last movement was downward. Only linear layout managers (GridLayoutManager
 * included, as a subclass) and staggered grid managers are inspected. With any other manager the
 * check never passes, and the listener may stay null.
 */
package com.galvabex.rijie.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MyRecyclerView extends RecyclerView {
    /**
     * Set by onScrolled from the latest delta only, so a final callback with a dy of 0 leaves it
     * false and blocks loading.
     */
    public boolean scrollingDown = false; // 是否在向下滑动
    /**
     * Sum of all dy values, clamped at 0 after each addition: from 10, a dy of -30 gives -20, then
     * 0.
     */
    public int scrollOffset = 0; // 纵向的滚动位移
    public LoadMoreListener loadMoreListener; // 上滑加载更多的监听

    // 自定义上滑加载更多的监听接口
    public interface LoadMoreListener {
        void onLoadMore();
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 去除滑动到边缘时的越界效果
        this.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    // 滚动状态变化
    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case SCROLL_STATE_IDLE: // 0，停止滚动
                // With an unrecognised layout manager both stay 0, and 0 never equals itemCount -
                // 1 of -1, so no load is triggered.
                int lastVisibleItemPosition = 0;
                int itemCount = 0;

                if(getLayoutManager() instanceof LinearLayoutManager){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                    // 当前屏幕可见的最后一个Item的Position
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // 当前RecyclerView的所有子类的数量
                    itemCount = layoutManager.getItemCount();
                } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // 瀑布流最后一个数据比较复杂，需要特殊处理
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
                    int spanCount = layoutManager.getSpanCount();
                    // Only fully visible items count here, unlike the linear branch, so a partly
                    // shown last item does not trigger loading.
                    int[] lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(new int[spanCount]);
                    //找出总列数中每列最后一个可见view的位置，是个array，长度为总列数
                    // Because max starts at 0, a result of 0 comes out when no span reports a
                    // higher position.
                    int max = 0;
                    for (int i = 0; i < lastPositions.length; i++) {
                        if (lastPositions[i] > max) {
                            max = lastPositions[i];
                        }
                    }//找出其中的最大数值
                    lastVisibleItemPosition = max;
                    itemCount = layoutManager.getItemCount();
                }

                // 判断是否滑动到最后一个Item了
                if (lastVisibleItemPosition == itemCount - 1) {
                    // 加载更多
                    if (scrollingDown && loadMoreListener != null) {
                        // Nothing tracks a load in progress, so every idle transition that meets
                        // these conditions calls the listener again.
                        loadMoreListener.onLoadMore();
                    }
                }

                break;
            case SCROLL_STATE_DRAGGING: // 1，滚动
                break;
            case SCROLL_STATE_SETTLING: // 2, 手指抬起后滚动
                break;
        }
    }

    // 滚动时回调
    @Override
    public void onScrolled(int dx, int dy) {
        // 记录所有滚动偏移
        scrollOffset += dy;

        // 确保scrollOffset大于0
        scrollOffset = Math.max(scrollOffset, 0);

        // 更新是否在向下滑动
        scrollingDown = dy > 0;
    }

    // 设置上滑加载更多的监听
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
