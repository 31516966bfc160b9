/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): what SmartRefreshLayout
 * drives in a header or footer, its view and the pull state shown.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    int STATE_IDLE = 0;
    /** Pulled, not far enough to start. */
    int STATE_PULL = 1;
    /** Pulled far enough: letting go starts refreshing/loading. */
    int STATE_RELEASE = 2;
    int STATE_WORKING = 3;
    int STATE_DONE = 4;

    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(int state);
}
