// Stand-in for SmartRefreshLayout 1.x's api.RefreshHeader (not served by any registry here): the view shown while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
