// Stand-in for Tencent IM's TIMCallBack (a sign-in and messaging service that can't be had here).
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
