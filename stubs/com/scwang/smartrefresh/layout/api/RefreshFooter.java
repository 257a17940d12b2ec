// Stand-in for SmartRefreshLayout 1.x's api.RefreshFooter (not served by any registry here): the view shown
// while loading more, or when there is no more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    void setLoading();

    void setNoMoreData();
}
