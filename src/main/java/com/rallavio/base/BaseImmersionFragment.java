/*
 * Base fragment that inflates getLayoutId(), runs initView once the view exists, and then applies
 * the immersion bar style through initImmersionBar. The style is applied again whenever the
 * fragment is shown after being hidden, because hide and show do not recreate the view.
 */
package com.rallavio.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 沉浸式Fragment：视图创建后 initView，再设置沉浸式样式；重新显示时再次设置
 */
public abstract class BaseImmersionFragment extends Fragment {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initImmersionBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible re-applies the style; hiding leaves it unchanged.
        if (!hidden) {
            initImmersionBar();
        }
    }

    protected void initView() {
    }

    /** 子类设置各自的沉浸式样式 */
    public void initImmersionBar() {
    }
}
