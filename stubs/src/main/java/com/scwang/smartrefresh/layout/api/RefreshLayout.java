/* Stand-in for SmartRefreshLayout's RefreshLayout interface (not served on Maven Central). */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Starts a refresh as the pull gesture does; false if one is already running. */
    boolean autoRefresh();

    /** Starts a load-more as the push-up gesture does; false if one is already running. */
    boolean autoLoadMore();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();
}
