// Stand-in for BaseRecyclerViewAdapterHelper 2.x's listener.OnItemClickListener (not served by any registry here):
// a touch listener for a RecyclerView that reports a tap on a row, but not on the row's child-click views or the empty view.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private GestureDetector mGestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = rv.findChildViewUnder(ev.getX(), ev.getY());
                    if (child == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(child);
                    // Only the empty view is passed over here, while the library's
                    // SimpleClickListener, which its OnItemClickListener extends, also passes over
                    // header, footer and load-more rows.
                    if (holder.getItemViewType() == BaseQuickAdapter.EMPTY_VIEW) {
                        return false;
                    }
                    // Taps on child-click views go to the adapter's child click listener alone.
                    for (int id : holder.getChildClickViewIds()) {
                        View view = child.findViewById(id);
                        if (view.isShown() && isUnder(rv, view, ev)) {
                            return false;
                        }
                    }
                    // The row's adapter position is passed as it is, while the library subtracts
                    // the adapter's header count from it.
                    onSimpleItemClick((BaseQuickAdapter) rv.getAdapter(), child, rv.getChildAdapterPosition(child));
                    return false;
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    private static boolean isUnder(RecyclerView rv, View view, MotionEvent ev) {
        int[] list = new int[2];
        int[] target = new int[2];
        rv.getLocationOnScreen(list);
        view.getLocationOnScreen(target);
        float x = ev.getX() + list[0] - target[0];
        float y = ev.getY() + list[1] - target[1];
        return x >= 0 && x < view.getWidth() && y >= 0 && y < view.getHeight();
    }
}
