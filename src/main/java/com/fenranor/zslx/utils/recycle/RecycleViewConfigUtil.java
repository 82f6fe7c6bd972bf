/*
 * Configures a RecyclerView in one call. It sets the given layout manager and, for a positive
 * height, adds a Divider. The Divider reserves that many pixels below every item and paints a bar
 * of the given colour in that gap.
 */
package com.fenranor.zslx.utils.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewConfigUtil {

    /**
     * Sets the layout manager and, when dividerHeight (px) is above 0, a divider of that colour
     * under each item (every caller lists vertically).
     */
    public static void setRecycleViewConfig(Context context, RecyclerView recyclerView,
                                            RecyclerView.LayoutManager layoutManager, int orientation,
                                            int dividerHeight, int dividerColor) {
        recyclerView.setLayoutManager(layoutManager);
        // A height of 0 or less adds no decoration, giving a plain list.
        if (dividerHeight > 0) {
            recyclerView.addItemDecoration(new Divider(dividerHeight, dividerColor));
        }
    }

    private static class Divider extends RecyclerView.ItemDecoration {

        private final int mSize;
        private final Paint mPaint = new Paint();

        Divider(int size, int color) {
            mSize = size;
            mPaint.setColor(color);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom gets extra space. With size 2, every item, the last one included,
            // gains 2 px below it.
            outRect.set(0, 0, 0, mSize);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Only attached children are drawn, so bars follow the items currently laid out.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bar starts below the child's bottom margin, inside the gap reserved by
                // getItemOffsets.
                int top = child.getBottom() + lp.bottomMargin;
                // The bar spans the width inside the parent's left and right padding and is mSize
                // px tall.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mSize, mPaint);
            }
        }
    }
}
