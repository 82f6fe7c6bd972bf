// Stand-in for com.scwang.smartrefresh:SmartRefreshLayout 1.0.x (listener.OnRefreshListener),
// which no registry serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
