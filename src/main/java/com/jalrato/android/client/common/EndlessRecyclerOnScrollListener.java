package com.jalrato.android.client.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for paged lists: calls onLoadMore() once the last row comes into view, at most
 * once per item count, so a page in flight is not asked for twice.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int requestedAtCount = -1;

    private RecyclerView.Adapter<?> requestedAdapter;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != requestedAdapter) {
            requestedAdapter = adapter;
            requestedAtCount = -1;
        }
        if (itemCount > 0 && itemCount != requestedAtCount && lastVisible >= itemCount - 1) {
            requestedAtCount = itemCount;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
