/*
 * Presenter for the search result screen that holds the shared DataManager; it declares no
 * operations beyond construction.
 */
package com.rallavio.presenter;

import com.rallavio.base.data.DataManager;
import com.rallavio.contract.SearchResultContract;

public class SearchResultPresenter implements SearchResultContract.Presenter {
    private final DataManager mDataManager;

    public SearchResultPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }
}
