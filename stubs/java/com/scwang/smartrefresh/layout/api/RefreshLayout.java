/*
 * Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout (no registry serves that library).
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /**
     * Only finishLoadMore, of the library's many methods.
     */
    RefreshLayout finishLoadMore();
}
