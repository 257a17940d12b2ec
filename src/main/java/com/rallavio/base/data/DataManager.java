/*
 * Keeps session state in memory (captcha, token, current user, login flag) and forwards every
 * backend call to a Retrofit ApiService built once in the constructor. Each request method passes
 * its argument through and returns the Observable unchanged, so no call happens until a caller
 * subscribes, and threading is left to the caller. No value from a response is stored here;
 * callers must set the token and user, and AppolloApp.loginIm reads both. The nested DataServer
 * builds tag rows locally without the network.
 */
package com.rallavio.base.data;

import com.rallavio.network.ApiService;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.FavorTagReq;
import com.rallavio.network.bean.GroupingReq;
import com.rallavio.network.bean.GroupingResp;
import com.rallavio.network.bean.NYUserInfo;
import com.rallavio.network.bean.NewWordReq;
import com.rallavio.network.bean.RegisterResponse;
import com.rallavio.network.bean.SearchTagsReq;
import com.rallavio.network.bean.SendWelcomeReq;
import com.rallavio.network.bean.TagListCellData;
import com.rallavio.network.bean.TagListReq;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据中心：保存验证码、token、当前用户和登录状态，并转发后台请求
 */
public class DataManager {
    /**
     * Built once and shared by every request.
     */
    private final ApiService mApiService;
    /**
     * Session values live only in memory: they start as null or false and are lost when the
     * process ends.
     */
    private String mCaptcha;
    private String mToken;
    private NYUserInfo mCurrentUserInfo;
    private boolean mLoginStatus;

    public DataManager(String baseUrl) {
        // Gson turns request objects into JSON bodies and response bodies back into the declared
        // types, and the RxJava2 adapter lets ApiService return Observable. baseUrl throws if the
        // URL has a path that does not end in a slash.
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

    /**
     * register and login both yield a RegisterResponse whose token and user the caller must store
     * through the setters above.
     */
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

    public Observable<List<String>> searchTags(BaseHttpRequest<SearchTagsReq> request) {
        return mApiService.searchTags(request);
    }

    public Observable<String> favorTag(BaseHttpRequest<FavorTagReq> request) {
        return mApiService.favorTag(request);
    }

    public Observable<GroupingResp> grouping(BaseHttpRequest<GroupingReq> request) {
        return mApiService.grouping(request);
    }

    public Observable<List<TagListCellData>> recoTags(BaseHttpRequest<TagListReq> request) {
        return mApiService.recoTags(request);
    }

    public Observable<List<TagListCellData>> groupingTags(BaseHttpRequest<TagListReq> request) {
        return mApiService.groupingTags(request);
    }

    public Observable<List<TagListCellData>> favorTags(BaseHttpRequest<TagListReq> request) {
        return mApiService.favorTags(request);
    }

    public Observable<String> addNewWord(BaseHttpRequest<NewWordReq> request) {
        return mApiService.addNewWord(request);
    }

    /**
     * 本地数据
     */
    public static class DataServer {
        /** 把主题文字包装成列表行 */
        public static List<TagListCellData> getSearchResultTagList(List<String> tags) {
            // Each tag becomes a row whose favor and group status stay 0, so SearchTagAdapter
            // shows both icons off; an empty input list gives an empty result.
            List<TagListCellData> list = new ArrayList<>();
            for (String tag : tags) {
                TagListCellData data = new TagListCellData();
                data.setTag(tag);
                list.add(data);
            }
            return list;
        }

        /** n个本地示例主题 */
        public static List<TagListCellData> getSearchTagList(int n) {
            List<String> tags = new ArrayList<>();
            // Numbering starts at 1, so n = 3 gives the tags 主题1, 主题2 and 主题3, and n of 0 or less
            // gives an empty list.
            for (int i = 1; i <= n; i++) {
                tags.add("主题" + i);
            }
            return getSearchResultTagList(tags);
        }
    }
}
