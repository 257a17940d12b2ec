/*
 * Base RxJava observer for requests: subclasses supply onNext. On error the given view is told to
 * showError only when isShowError was true, and otherwise the error is dropped; onComplete does
 * nothing.
 */
package com.rallavio.network.base.widget;

import com.rallavio.base.AbstractView;

import io.reactivex.observers.ResourceObserver;

/**
 * 请求观察者：出错时按需让页面显示错误
 */
public abstract class BaseObserver<T> extends ResourceObserver<T> {
    private final AbstractView mView;
    private final boolean isShowError;

    public BaseObserver(AbstractView view, boolean isShowError) {
        mView = view;
        this.isShowError = isShowError;
    }

    @Override
    public void onError(Throwable e) {
        if (isShowError) {
            mView.showError();
        }
    }

    @Override
    public void onComplete() {
    }
}
