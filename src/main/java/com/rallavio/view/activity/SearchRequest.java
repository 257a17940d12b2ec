/*
 * Fetches one page of topic tags on a background thread. It blocks on the data manager's search
 * with an empty query, slices out the requested page and hands it, converted to cell data, to the
 * callback on the main thread. Any exception, including a missing current user, goes to the
 * callback's fail instead.
 */
package com.rallavio.view.activity;

import android.os.Handler;
import android.os.Looper;

import com.rallavio.AppolloApp;
import com.rallavio.base.data.DataManager;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.SearchTagsReq;
import com.rallavio.network.bean.TagListCellData;

import java.util.List;

/**
 * 在子线程取一页主题（每页6个），在主线程交给回调
 */
class SearchRequest extends Thread {
    private static final int PAGE_SIZE = 6;
    private final int mPage;
    private final SearchRequestCallBack mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    SearchRequest(int page, SearchRequestCallBack callBack) {
        mPage = page;
        mCallBack = callBack;
    }

    @Override
    public void run() {
        try {
            SearchTagsReq req = new SearchTagsReq();
            req.setQuery("");
            req.setUserID(AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID());
            BaseHttpRequest<SearchTagsReq> request = new BaseHttpRequest<>();
            request.setParameter(req);
            // Because blockingFirst waits for the response, this has to run on its own thread; on
            // the main thread it would freeze the UI.
            List<String> tags = AppolloApp.getInstance().getDataManager().searchTags(request).blockingFirst();
            // Pages are 1-based: with 14 tags, page 3 covers indexes 12 and 13, page 4 gives an
            // empty list, and page 0 gives a negative index that ends up in fail.
            int from = Math.min((mPage - 1) * PAGE_SIZE, tags.size());
            final List<TagListCellData> page = DataManager.DataServer.getSearchResultTagList(
                    tags.subList(from, Math.min(from + PAGE_SIZE, tags.size())));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.success(page);
                }
            });
        } catch (final Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.fail(e);
                }
            });
        }
    }
}
