/*
 * Spaces RecyclerView items and can fill those gaps with a colour. getItemOffsets works out each
 * item's insets from its column, span and row under a GridLayoutManager. Any other layout manager
 * is treated as one column, with each position as its own row. onDraw fills the area between each
 * child's decorated bounds and its own edges. The flag setters neither invalidate nor relayout, so
 * they take effect on the next layout or draw.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表/网格间距：列之间 horizontalSpace、行之间 verticalSpace（dp），各列宽度相同。
 * 可选在左右两边、上下两端也留出同样的间距，并可用颜色填充间距
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHorizontalSpace;
    private final int mVerticalSpace;
    private boolean isDrawBorderLeftAndRight = false;
    private boolean isDrawBorderTopAndBottom = false;
    private boolean isOnlySetItemOffsetsButNoDraw = false;
    private final Rect mBounds = new Rect();

    /**
     * @param color           间距的填充色
     * @param horizontalSpace 列间距（dp）
     * @param verticalSpace   行间距（dp）
     */
    public ItemDecoration(Context context, int color, float horizontalSpace, float verticalSpace) {
        float density = context.getResources().getDisplayMetrics().density;
        // The dp values are converted to pixels once, here, and rounded.
        mHorizontalSpace = Math.round(horizontalSpace * density);
        mVerticalSpace = Math.round(verticalSpace * density);
        mPaint.setColor(color);
    }

    public void setDrawBorderLeftAndRight(boolean draw) {
        isDrawBorderLeftAndRight = draw;
    }

    public void setDrawBorderTopAndBottom(boolean draw) {
        isDrawBorderTopAndBottom = draw;
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsets) {
        isOnlySetItemOffsetsButNoDraw = onlySetItemOffsets;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // Views with no adapter position, such as items being removed, get no offsets.
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1;
        int column = 0;
        int spanSize = 1;
        int row = position;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        int h = mHorizontalSpace;
        int endColumn = column + spanSize;
        // Each item takes the same share of the gaps, so all columns end up equally wide.
        if (isDrawBorderLeftAndRight) {
            // The column offsets form a stepped series, so every column gets the same total inset
            // and every gap adds up to h. For example, with h 12 and 3 columns and borders on, the
            // left/right insets are 12/4, 8/8 and 4/12. With borders off they are 0/8, 4/4 and
            // 8/0. Integer division can leave a one-pixel difference when h does not divide evenly
            // by spanCount.
            outRect.left = h - column * h / spanCount;
            outRect.right = endColumn * h / spanCount;
        } else {
            outRect.left = column * h / spanCount;
            outRect.right = h - endColumn * h / spanCount;
        }
        if (isDrawBorderTopAndBottom) {
            // With borders on, the first row also gets a top space and every row gets a bottom
            // space. Without borders, only rows after the first get a top space.
            outRect.top = row == 0 ? mVerticalSpace : 0;
            outRect.bottom = mVerticalSpace;
        } else {
            outRect.top = row == 0 ? 0 : mVerticalSpace;
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isOnlySetItemOffsetsButNoDraw) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include the offsets from every decoration plus the child's
            // margins. The four rects below therefore paint that whole frame around the child.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // The child's edges include its translation, so an item that is moving or being
            // animated has its gap painted up to where it is actually drawn.
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            int right = child.getRight() + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            c.drawRect(mBounds.left, mBounds.top, mBounds.right, top, mPaint);
            c.drawRect(mBounds.left, bottom, mBounds.right, mBounds.bottom, mPaint);
            c.drawRect(mBounds.left, top, left, bottom, mPaint);
            c.drawRect(right, top, mBounds.right, bottom, mPaint);
        }
    }
}
