package com.fenranor.zslx.utils.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewConfigUtil {

    /**
     * Sets the layout manager and, when dividerHeight (px) is above 0, a divider of that colour
     * after each item. The divider runs across the list's direction, taken from the manager;
     * orientation is kept for the callers.
     */
    public static void setRecycleViewConfig(Context context, RecyclerView recyclerView,
                                            RecyclerView.LayoutManager layoutManager, int orientation,
                                            int dividerHeight, int dividerColor) {
        recyclerView.setLayoutManager(layoutManager);
        if (dividerHeight > 0) {
            boolean vertical = !(layoutManager instanceof LinearLayoutManager)
                    || ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
            recyclerView.addItemDecoration(new Divider(vertical, dividerHeight, dividerColor));
        }
    }

    private static class Divider extends RecyclerView.ItemDecoration {

        private final boolean mVertical;
        private final int mSize;
        private final Paint mPaint = new Paint();

        Divider(boolean vertical, int size, int color) {
            mVertical = vertical;
            mSize = size;
            mPaint.setColor(color);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (mVertical) {
                outRect.set(0, 0, 0, mSize);
            } else {
                outRect.set(0, 0, mSize, 0);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (mVertical) {
                    int top = child.getBottom() + lp.bottomMargin;
                    c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                            top + mSize, mPaint);
                } else {
                    int left = child.getRight() + lp.rightMargin;
                    c.drawRect(left, parent.getPaddingTop(), left + mSize,
                            parent.getHeight() - parent.getPaddingBottom(), mPaint);
                }
            }
        }
    }
}
