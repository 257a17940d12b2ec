/*
 * Base for the tag list pages. It inflates a RecyclerView bound to a SearchTagAdapter, and each
 * load builds a request with the current user's ID and passes it to the subclass's requestTags.
 * The result comes back on the main thread and replaces the adapter data. Success and failure both
 * install the empty view, so an empty or failed load shows it instead of a blank list. Loading
 * starts in onViewCreated, and reloadData can be called again to refresh.
 */
package com.rallavio.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.adapter.SearchTagAdapter;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.TagListCellData;
import com.rallavio.network.bean.TagListReq;
import com.rallavio.util.NYLogger;
import com.rallavio.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.observers.ResourceObserver;

import java.util.List;

/**
 * 当前用户的一种主题列表（推荐、组群、收藏），reloadData 重新向后台获取
 */
public abstract class TagListFragment extends Fragment {
    private SearchTagAdapter mAdapter;
    private View mEmptyView;

    /**
     * Subclasses only choose which data manager call produces the list; scheduling and error
     * mapping are added in reloadData.
     */
    protected abstract Observable<List<TagListCellData>> requestTags(BaseHttpRequest<TagListReq> request);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_tag_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SearchTagAdapter();
        recyclerView.setAdapter(mAdapter);
        // Inflated with the list as parent only for its layout params, without being attached to
        // it.
        mEmptyView = inflater.inflate(R.layout.empty_view, recyclerView, false);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mAdapter exists before the first response arrives.
        reloadData();
    }

    public void reloadData() {
        TagListReq req = new TagListReq();
        req.setUserID(AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID());
        BaseHttpRequest<TagListReq> request = new BaseHttpRequest<>();
        request.setParameter(req);
        requestTags(request).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleNewResult())
                .subscribeWith(new ResourceObserver<List<TagListCellData>>() {
                    @Override
                    public void onNext(List<TagListCellData> tags) {
                        mAdapter.setNewData(tags);
                        mAdapter.setEmptyView(mEmptyView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        NYLogger.e("TagListFragment", "reloadData " + e.getMessage());
                        mAdapter.setEmptyView(mEmptyView);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
