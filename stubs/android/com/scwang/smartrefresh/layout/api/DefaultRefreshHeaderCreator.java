/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the app-wide header
 * factory, used by every SmartRefreshLayout whose layout holds none.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
