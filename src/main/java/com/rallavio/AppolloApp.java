/*
 * Application entry point that keeps a process-wide handle to itself and one DataManager built
 * from the server_url string resource, and logs the current user into the IM service. onCreate
 * must run before getInstance or getDataManager return anything but null. loginIm reads the
 * current user and token from the DataManager at call time, so both must be set first.
 */
package com.rallavio;

import android.app.Application;

import com.rallavio.base.data.DataManager;
import com.rallavio.network.bean.NYUserInfo;
import com.rallavio.util.NYLogger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class AppolloApp extends Application {
    private static final String TAG = AppolloApp.class.getSimpleName();
    /**
     * Set in onCreate; static so code without a Context can reach the app.
     */
    private static AppolloApp sInstance;
    private DataManager mDataManager;

    /**
     * IM登录结果回调
     */
    public interface LoginListener {
        /**
         * errCode is the numeric code as text, so both arguments carry the same value.
         */
        void onLoginError(String errCode, int code, String errMsg);

        void onLoginSuccess(Object objectData);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mDataManager = new DataManager(getString(R.string.server_url));
    }

    public static AppolloApp getInstance() {
        return sInstance;
    }

    public DataManager getDataManager() {
        return mDataManager;
    }

    /**
     * 用当前用户登录IM，token作为登录签名
     */
    public void loginIm(final LoginListener listener) {
        final NYUserInfo userInfo = mDataManager.getCurrentUserInfo();
        // The stored token is sent as the login signature, and the result arrives later through
        // this callback.
        TIMManager.getInstance().login(userInfo.getUserID(), mDataManager.getToken(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                NYLogger.e(TAG, "loginIm err code = " + code + ", desc = " + desc);
                listener.onLoginError(String.valueOf(code), code, desc);
            }

            @Override
            public void onSuccess() {
                NYLogger.i(TAG, "loginIm success");
                // Passes the user captured before the call, so a later change to the current user
                // does not alter this result.
                listener.onLoginSuccess(userInfo);
            }
        });
    }
}
