// Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout (not served by any registry here).
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();
}
