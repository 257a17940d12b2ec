/*
 * Base fragment that creates its presenter once the view is ready, then calls initView(view) and
 * initEventAndData in that order.
 */
package com.rallavio.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 带presenter的Fragment：视图创建后 initView(view)，再 initEventAndData
 */
public abstract class BaseMVPFragment<P> extends Fragment implements AbstractView {
    protected P mPresenter;

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initEventAndData();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made before initView so both setup steps can use it, and made again each time the view
        // is recreated.
        mPresenter = createPresenter();
        initView(view);
        initEventAndData();
    }
}
