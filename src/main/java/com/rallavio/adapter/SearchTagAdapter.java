/*
 * Binds each TagListCellData to an item_search_tag row, showing the tag text and choosing on or
 * off icons for its favor and group states.
 */
package com.rallavio.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallavio.R;
import com.rallavio.network.bean.TagListCellData;

/**
 * 主题列表：主题文字，收藏按钮和组群按钮显示各自的状态
 */
public class SearchTagAdapter extends BaseQuickAdapter<TagListCellData, BaseViewHolder> {

    public SearchTagAdapter() {
        super(R.layout.item_search_tag);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagListCellData item) {
        // Any status other than 1 shows the off icon. Both icons are registered as child click
        // targets, so the adapter's item-child click listener receives taps on them along with the
        // row position.
        helper.setText(R.id.tag_text, item.getTag())
                .setImageResource(R.id.img_favor, item.getFavorStatus() == 1 ? R.drawable.ic_favor_on : R.drawable.ic_favor_off)
                .setImageResource(R.id.img_trumpet, item.getGroupStatus() == 1 ? R.drawable.ic_trumpet_on : R.drawable.ic_trumpet_off)
                .addOnClickListener(R.id.img_favor, R.id.img_trumpet);
    }
}
