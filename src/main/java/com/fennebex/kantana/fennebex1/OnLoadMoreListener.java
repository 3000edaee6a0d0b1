/*
 * The callback that FollowingsProfile gives AdapterLoadMore to request the next page.
 */
package com.fennebex.kantana.fennebex1;

public interface OnLoadMoreListener {
    void onLoadMore();
}
