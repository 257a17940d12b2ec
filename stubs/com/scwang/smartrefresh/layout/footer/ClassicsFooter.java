// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served by any registry here): a text footer.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    /**
     * The footer itself carries this id here, while the library's footer is a layout whose inner
     * title text view has it.
     */
    public static final int ID_TEXT_TITLE = View.generateViewId();
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    public ClassicsFooter(Context context) {
        super(context);
        setId(ID_TEXT_TITLE);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLoading() {
        setText(REFRESH_FOOTER_LOADING);
    }

    @Override
    public void setNoMoreData() {
        setText(REFRESH_FOOTER_NOTHING);
    }
}
