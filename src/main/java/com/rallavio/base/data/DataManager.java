package com.rallavio.base.data;

import com.rallavio.network.ApiService;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.NYUserInfo;
import com.rallavio.network.bean.RegisterResponse;
import com.rallavio.network.bean.SendWelcomeReq;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 数据中心：保存验证码、token、当前用户和登录状态，并转发后台请求
 */
public class DataManager {
    private final ApiService mApiService;
    private String mCaptcha;
    private String mToken;
    private NYUserInfo mCurrentUserInfo;
    private boolean mLoginStatus;

    public DataManager(String baseUrl) {
        mApiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public String getCaptcha() {
        return mCaptcha;
    }

    public void setCaptcha(String captcha) {
        mCaptcha = captcha;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public NYUserInfo getCurrentUserInfo() {
        return mCurrentUserInfo;
    }

    public void setCurrentUserInfo(NYUserInfo currentUserInfo) {
        mCurrentUserInfo = currentUserInfo;
    }

    public boolean getLoginStatus() {
        return mLoginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        mLoginStatus = loginStatus;
    }

    public Observable<RegisterResponse> register(BaseHttpRequest<NYUserInfo> request) {
        return mApiService.register(request);
    }

    public Observable<RegisterResponse> login(BaseHttpRequest<NYUserInfo> request) {
        return mApiService.login(request);
    }

    public Observable<String> reqCheckCode(BaseHttpRequest<NYUserInfo> request) {
        return mApiService.reqCheckCode(request);
    }

    public Observable<String> sendWelcomeMsg(BaseHttpRequest<SendWelcomeReq> request) {
        return mApiService.sendWelcomeMsg(request);
    }
}
