/*
 * Sets a ListView to its full content height so a surrounding scroll container can show every row.
 * It measures each adapter row and writes the total, plus dividers, into the layout params.
 */
package com.fenranor.zslx.utils.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeightBasedOnChildrenUtil {

    /**
     * Sets the ListView's height to the sum of its rows and dividers, so it shows every row
     * inside a scrolling page.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Measuring needs an adapter, and the height needs layout params to write into. Without
        // either, nothing changes.
        if (adapter == null || params == null) {
            return;
        }
        // Before the first layout the width is 0, so rows are measured with no width limit.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        // Dividers sit only between rows. Three rows of 100 px with 2 px dividers give 304 px, and
        // an empty adapter gives 0.
        params.height = total + listView.getDividerHeight() * Math.max(0, count - 1);
        listView.setLayoutParams(params);
    }
}
