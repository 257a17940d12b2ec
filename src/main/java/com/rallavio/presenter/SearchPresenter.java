/*
 * Presenter for the search screen that holds the shared DataManager; it declares no operations
 * beyond construction.
 */
package com.rallavio.presenter;

import com.rallavio.base.data.DataManager;
import com.rallavio.contract.SearchContract;

public class SearchPresenter implements SearchContract.Presenter {
    private final DataManager mDataManager;

    public SearchPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }
}
