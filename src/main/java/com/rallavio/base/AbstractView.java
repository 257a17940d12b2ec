package com.rallavio.base;

/**
 * 页面的通用视图接口
 */
public interface AbstractView {
    void showLoading();

    void showErrorMsg(String msg);

    void showSnackBar(String msg);

    void showToast(String msg);

    void reload();

    void showNormal();

    void showError();

    void showLogoutView();

    void showCollectSuccess();

    void showCancelCollectSuccess();

    void showLoginView();

    void useNightMode(boolean isNightMode);
}
