/*
 * Groups four single-method click callbacks for list rows. Each hands back the row position
 * together with, depending on the type, the clicked view, a string id or an int type.
 */
package com.fenranor.zslx.buildinterface;

import android.view.View;

/**
 * Click callbacks the list adapters hand to their screens.
 */
public interface RecycleItemCheckInterface {

    interface OnViewCheckForTypeListener {
        void onViewClick(int position, int type);
    }

    interface OnItemCheckListener {
        void onItemClick(View view, int position);
    }

    interface OnItemCheckIDListener {
        void onItemClick(View view, int position, String id);
    }

    interface OnLoadMoreIDListener {
        void onItemClick(int position, String id, int type);
    }
}
