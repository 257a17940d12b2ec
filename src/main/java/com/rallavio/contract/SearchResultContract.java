/*
 * Pairs a search result view with its presenter; neither interface adds members beyond
 * AbstractView.
 */
package com.rallavio.contract;

import com.rallavio.base.AbstractView;

public interface SearchResultContract {
    interface View extends AbstractView {
    }

    interface Presenter {
    }
}
