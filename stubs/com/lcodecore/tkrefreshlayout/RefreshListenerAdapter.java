// Stand-in for TwinklingRefreshLayout's com.lcodecore.tkrefreshlayout.RefreshListenerAdapter.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** A pull-down was released far enough. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** The end of the content was reached (or dragged past) while load-more is enabled. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
