/*
 * Tag list filled from the data manager's favorTags call; TagListFragment builds the request,
 * schedules it and binds the result.
 */
package com.rallavio.view.fragment;

import com.rallavio.AppolloApp;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.TagListCellData;
import com.rallavio.network.bean.TagListReq;

import io.reactivex.Observable;

import java.util.List;

/**
 * 收藏的主题
 */
public class FavorTagFragment extends TagListFragment {
    @Override
    protected Observable<List<TagListCellData>> requestTags(BaseHttpRequest<TagListReq> request) {
        return AppolloApp.getInstance().getDataManager().favorTags(request);
    }
}
