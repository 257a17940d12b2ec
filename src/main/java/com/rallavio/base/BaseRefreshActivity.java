/*
 * Base activity for presenter-backed screens. onCreate sets the layout, creates the presenter,
 * then calls initToolbar, initView and initEventAndData in that order, so each step can rely on
 * the views and presenter made before it. The loading state is shown by toggling a loading_icon
 * view, and error and toast messages both go through ToastUtil.
 */
package com.rallavio.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rallavio.R;
import com.rallavio.util.ToastUtil;

/**
 * 带presenter的列表页面骨架：setContentView(getLayoutId()) 后依次 initToolbar、initView、initEventAndData
 */
public abstract class BaseRefreshActivity<P> extends AppCompatActivity implements AbstractView {
    protected P mPresenter;

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initToolbar();

    protected abstract void initView();

    protected void initEventAndData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPresenter = createPresenter();
        initToolbar();
        initView();
        initEventAndData();
    }

    @Override
    public void showLoading() {
        // Every layout from getLayoutId must contain a view with id loading_icon, or findViewById
        // returns null here.
        findViewById(R.id.loading_icon).setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormal() {
        findViewById(R.id.loading_icon).setVisibility(View.GONE);
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }
}
