// Stand-in for SmartRefreshLayout 1.x (not served by any registry here): a vertical layout around its list, with the
// header above and the footer below it. A pull up at the list's end calls the OnLoadMoreListener while load-more
// is on; finishLoadMoreWithNoMoreData shows the footer's "nothing" text and offers no more until setNoMoreData(false).
// A pull down at the list's top, or autoRefresh, shows the header and calls the OnRefreshListener until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private View mContent;
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private OnLoadMoreListener mLoadMoreListener;
    private OnRefreshListener mRefreshListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mLoading;
    private boolean mRefreshing;
    private boolean mNoMoreData;
    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mContent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    /** This stand-in loads more only on a pull, never by itself at the list's end. */
    public void setEnableAutoLoadMore(boolean enable) {
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = true;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        header.getView().setVisibility(GONE);
        addView(header.getView(), 0);
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        footer.getView().setVisibility(GONE);
        addView(footer.getView());
    }

    public RefreshFooter getRefreshFooter() {
        return mRefreshFooter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (mDownY - ev.getY() > slop && !mContent.canScrollVertically(1)) {
                loadMore();
            } else if (ev.getY() - mDownY > slop && !mContent.canScrollVertically(-1)) {
                autoRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadMore() {
        if (!mEnableLoadMore || mLoading || mNoMoreData || mLoadMoreListener == null) {
            return;
        }
        mLoading = true;
        if (mRefreshFooter != null) {
            mRefreshFooter.setLoading();
            mRefreshFooter.getView().setVisibility(VISIBLE);
        }
        mLoadMoreListener.onLoadMore(this);
    }

    public void finishLoadMore() {
        mLoading = false;
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(GONE);
        }
    }

    public void finishLoadMoreWithNoMoreData() {
        mLoading = false;
        setNoMoreData(true);
    }

    /** false offers load-more again and hides the footer's "nothing" text. */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            if (noMoreData) {
                mRefreshFooter.setNoMoreData();
            }
            mRefreshFooter.getView().setVisibility(noMoreData ? VISIBLE : GONE);
        }
    }

    /** Shows the header and calls the refresh listener; with none, the refresh finishes by itself after 3 s. */
    public void autoRefresh() {
        if (mEnableRefresh && !mRefreshing && mRefreshHeader != null) {
            mRefreshing = true;
            mRefreshHeader.getView().setVisibility(VISIBLE);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
                return;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            }, 3000);
        }
    }

    public void finishRefresh() {
        mRefreshing = false;
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(GONE);
        }
    }
}
