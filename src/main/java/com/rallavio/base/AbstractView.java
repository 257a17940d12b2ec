/*
 * Common view callbacks that presenters and observers call on a screen. Every method has an empty
 * default, so an implementer overrides only what it uses and the rest do nothing.
 */
package com.rallavio.base;

/**
 * 页面的通用视图接口，默认什么都不做
 */
public interface AbstractView {
    default void showLoading() {
    }

    default void showErrorMsg(String msg) {
    }

    default void showSnackBar(String msg) {
    }

    default void showToast(String msg) {
    }

    default void reload() {
    }

    default void showNormal() {
    }

    default void showError() {
    }

    default void showLogoutView() {
    }

    default void showCollectSuccess() {
    }

    default void showCancelCollectSuccess() {
    }

    default void showLoginView() {
    }

    default void useNightMode(boolean isNightMode) {
    }
}
