/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): refresh and load-more
 * callbacks, called by SmartRefreshLayout when a refresh or a load starts.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
