/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the shared view of
 * ClassicsHeader and ClassicsFooter, an arrow (or a spinner while working) beside a title and an
 * optional second line; the title follows the pull state.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public abstract class InternalClassics extends LinearLayout implements RefreshInternal {

    protected final TextView arrowView;
    protected final ProgressBar progressView;
    protected final TextView titleView;
    protected final TextView subtitleView;
    private final String[] titles;
    private boolean accentSet;

    /** titles: one per state, STATE_IDLE to STATE_DONE; arrow: the arrow's text. */
    protected InternalClassics(Context context, String[] titles, String arrow) {
        super(context);
        this.titles = titles;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));

        // The arrow is a TextView that shows the given text and is turned for the release state.
        // The library draws the arrow as an image.
        arrowView = new TextView(context);
        arrowView.setText(arrow);
        arrowView.setGravity(Gravity.CENTER);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        addView(arrowView, new LayoutParams(dp(20), dp(20)));
        addView(progressView, new LayoutParams(dp(20), dp(20)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setText(titles[STATE_IDLE]);
        subtitleView = new TextView(context);
        subtitleView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(subtitleView);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(12);
        addView(texts, textParams);
        setTextSizeTitle(16);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        applyAccent(0xFF666666);
    }

    /** In sp. */
    public InternalClassics setTextSizeTitle(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /** Size of the arrow and spinner, in dp. */
    public InternalClassics setDrawableSize(float size) {
        int px = dp(size);
        for (View view : new View[]{arrowView, progressView}) {
            view.getLayoutParams().width = px;
            view.getLayoutParams().height = px;
            view.requestLayout();
        }
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px * 0.8f);
        return this;
    }

    /** Colour of the texts and the arrow. */
    public InternalClassics setAccentColor(int color) {
        accentSet = true;
        applyAccent(color);
        return this;
    }

    private void applyAccent(int color) {
        arrowView.setTextColor(color);
        titleView.setTextColor(color);
        subtitleView.setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1 && !accentSet) {
            applyAccent(colors[1]);
        }
    }

    @Override
    public void onStateChanged(int state) {
        titleView.setText(titles[state]);
        arrowView.setVisibility(state == STATE_WORKING || state == STATE_DONE ? GONE : VISIBLE);
        arrowView.setRotation(state == STATE_RELEASE ? 180 : 0);
        progressView.setVisibility(state == STATE_WORKING ? VISIBLE : GONE);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
