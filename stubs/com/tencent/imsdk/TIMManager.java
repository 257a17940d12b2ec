// Stand-in for Tencent IM's TIMManager: a plain log-in that answers through the callback, no service behind it.
package com.tencent.imsdk;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private String mLoginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            callBack.onError(6017, "identifier or userSig is empty");
            return;
        }
        mLoginUser = identifier;
        callBack.onSuccess();
    }

    String getLoginUser() {
        return mLoginUser;
    }
}
