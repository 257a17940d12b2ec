/*
 * Tag list filled from the data manager's recoTags call; TagListFragment builds the request,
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
 * 推荐的主题
 */
public class RecoTagFragment extends TagListFragment {
    @Override
    protected Observable<List<TagListCellData>> requestTags(BaseHttpRequest<TagListReq> request) {
        return AppolloApp.getInstance().getDataManager().recoTags(request);
    }
}
