/*
 * Callback for a request returning Status items or an exception.
 */
package com.rallavio.view.activity;

import com.rallavio.network.bean.Status;

import java.util.List;

interface RequestCallBack {
    void success(List<Status> statusList);
    void fail(Exception e);
}
