/*
 * Sets the spacing and paints the dividers of a vertical RecyclerView. getItemOffsets reserves a
 * gap of the divider's intrinsic height above each qualifying row, and below the last row when
 * asked. onDraw then paints the divider into those same gaps. Both methods decide which rows
 * qualify through the same rules, so the reserved space and the drawn dividers stay in step. A
 * subclass can move the starting row by overriding getFirstItemPosition.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable between the rows of a vertical RecyclerView, from the row at
 * {@link #getFirstItemPosition()} on; optionally above the first row and below the last one too.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        this(context, attrs, false, false);
    }

    public DividerItemDecoration(Context context, AttributeSet attrs, boolean showFirstDivider, boolean showLastDivider) {
        // Reads the theme's listDivider drawable. If the theme defines none, divider is null and
        // both callbacks return early, so the decoration does nothing.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    public DividerItemDecoration(Context context, int drawableRes) {
        this(context, drawableRes, false, false);
    }

    public DividerItemDecoration(Context context, int drawableRes, boolean showFirstDivider, boolean showLastDivider) {
        this(ContextCompat.getDrawable(context, drawableRes), showFirstDivider, showLastDivider);
    }

    public DividerItemDecoration(Drawable divider) {
        this(divider, false, false);
    }

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    /**
     * The first adapter position that gets a divider above it.
     */
    protected int getFirstItemPosition() {
        return 1;
    }

    private boolean hasDividerAbove(int position) {
        // With the default first position of 1, row 0 gets a divider only when showFirstDivider is
        // set, and every later row always gets one.
        return position >= getFirstItemPosition() || (showFirstDivider && position == 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Children without an adapter position get no offsets, and onDraw skips them too.
        if (divider == null || position == RecyclerView.NO_POSITION)
            return;
        if (hasDividerAbove(position))
            outRect.top = divider.getIntrinsicHeight();
        // The last row is the one at state.getItemCount() - 1, which is the adapter's total and
        // not the number of visible children.
        if (showLastDivider && position == state.getItemCount() - 1)
            outRect.bottom = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null)
            return;
        int left = parent.getPaddingLeft();
        // Dividers span the parent's width inside its horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION)
                continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (hasDividerAbove(position)) {
                // The divider ends just above the child's top margin, inside the gap reserved by
                // getItemOffsets. For example, a top of 100, a margin of 4 and a height of 2 give
                // bounds from 94 to 96.
                int bottom = child.getTop() - params.topMargin;
                divider.setBounds(left, bottom - height, right, bottom);
                divider.draw(c);
            }
            if (showLastDivider && position == state.getItemCount() - 1) {
                // Starts just below the child's bottom margin, inside the bottom offset added for
                // the last row.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + height);
                divider.draw(c);
            }
        }
    }
}
