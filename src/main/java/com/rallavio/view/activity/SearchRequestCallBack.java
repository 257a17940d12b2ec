/*
 * Callback for a search returning tag cells or an exception.
 */
package com.rallavio.view.activity;

import com.rallavio.network.bean.TagListCellData;

import java.util.List;

interface SearchRequestCallBack {
    void success(List<TagListCellData> tagList);
    void fail(Exception e);
}
