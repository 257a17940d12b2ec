/*
 * List adapter for FlowTagLayout that holds its own list of items and inflates one tag_item
 * TextView per item, showing String.valueOf of the item. Both add methods call
 * notifyDataSetChanged, which makes a FlowTagLayout using this adapter rebuild all its tags.
 */
package com.rallavio.module.flowtag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签的数据：每个标签一个 TextView
 */
public class TagAdapter<T> extends BaseAdapter {
    private final Context mContext;
    /**
     * Owned by the adapter; callers' items are added to it, and their lists are not kept.
     */
    private final List<T> mDataList = new ArrayList<>();

    public TagAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated on each call; tag_item must have a
        // TextView as its root or the cast fails.
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_item, parent, false);
        // String.valueOf turns a null item into the text "null" instead of throwing.
        view.setText(String.valueOf(mDataList.get(position)));
        return view;
    }

    /** 追加标签 */
    public void onlyAddAll(List<T> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    /** 清空后换成这些标签 */
    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        // Clearing first and then delegating sends a single change notification for the whole
        // replacement.
        onlyAddAll(datas);
    }
}
