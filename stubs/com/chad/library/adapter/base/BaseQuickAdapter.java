// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (not served by any registry here): a list adapter
// with an empty view shown while it has no data, row and child click listeners, a load-more listener called when
// the last row is bound, and rows that animate in once.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int EMPTY_VIEW = 0x555;
    private final int mLayoutResId;
    private List<T> mData = new ArrayList<>();
    private FrameLayout mEmptyLayout;
    private int mAnimationType;
    private int mLastAnimatedPosition = -1;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private boolean mLoadMoreEnd;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    OnItemChildClickListener mOnItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreEnd = false;
        mLoading = false;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    private boolean showsEmptyView() {
        return mData.isEmpty() && mEmptyLayout != null;
    }

    /** The rows, or 1 while the empty view shows. */
    @Override
    public int getItemCount() {
        // This stub counts only data rows, or the one empty row, while the library's count also
        // includes header, footer and load-more rows.
        return showsEmptyView() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? EMPTY_VIEW : 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == EMPTY_VIEW ? mEmptyLayout
                : LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        @SuppressWarnings("unchecked")
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType != EMPTY_VIEW) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getAdapterPosition());
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mOnItemLongClickListener != null
                            && mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == EMPTY_VIEW) {
            return;
        }
        convert(holder, mData.get(position));
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            animate(holder.itemView);
        }
        if (position == mData.size() - 1 && mLoadMoreEnable && mLoadMoreListener != null && !mLoading && !mLoadMoreEnd) {
            mLoading = true;
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    /** 1 alpha, 2 scale, 3 slide in from the bottom, 4 from the left, 5 from the right. */
    public void openLoadAnimation(int animationType) {
        mAnimationType = animationType;
    }

    private void animate(View view) {
        ObjectAnimator animator;
        switch (mAnimationType) {
            case 1:
                animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                break;
            case 2:
                // Only scaleX changes in this stub, while the library's scale-in animation
                // animates both scaleX and scaleY from 0.5.
                animator = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f);
                break;
            case 3:
                animator = ObjectAnimator.ofFloat(view, "translationY", view.getResources().getDisplayMetrics().heightPixels / 4f, 0f);
                break;
            case 4:
                animator = ObjectAnimator.ofFloat(view, "translationX", -view.getResources().getDisplayMetrics().widthPixels, 0f);
                break;
            case 5:
                animator = ObjectAnimator.ofFloat(view, "translationX", view.getResources().getDisplayMetrics().widthPixels, 0f);
                break;
            default:
                return;
        }
        animator.setDuration(300).start();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    /** No more pages: the listener is not called again until new data is set. */
    public void loadMoreEnd(boolean gone) {
        // This stub ignores gone and has no load-more footer, while the library shows an end view
        // unless gone is true.
        mLoading = false;
        mLoadMoreEnd = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /** Child long clicks need BaseViewHolder.addOnLongClickListener, which this app never calls: nothing to keep. */
    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
    }
}
