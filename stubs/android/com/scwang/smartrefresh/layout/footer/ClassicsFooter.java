/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the classic load-more
 * footer, arrow and title.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context, new String[]{"上拉加载更多", "上拉加载更多", "释放立即加载", "正在加载...", "加载完成"}, "↑");
    }
}
