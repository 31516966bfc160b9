/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the classic
 * pull-to-refresh header, arrow and title with the last update time below.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.TypedValue;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context, new String[]{"下拉可以刷新", "下拉可以刷新", "释放立即刷新", "正在刷新...", "刷新完成"}, "↓");
    }

    /** In sp. */
    public ClassicsHeader setTextSizeTime(float size) {
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == STATE_DONE) {
            subtitleView.setText("上次更新 " + new SimpleDateFormat("M-d HH:mm", Locale.getDefault()).format(new Date()));
            subtitleView.setVisibility(VISIBLE);
        }
    }
}
