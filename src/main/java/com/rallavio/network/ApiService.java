/*
 * Retrofit declaration of the backend endpoints. Each one POSTs its BaseHttpRequest as a JSON body
 * to a path relative to the base URL given to DataManager and returns an Observable that makes one
 * call per subscription. With the RxJava2 adapter and a plain body type, a 2xx response emits the
 * converted body, and any other status reaches subscribers' onError as an HttpException.
 */
package com.rallavio.network;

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
import retrofit2.http.Body;
import retrofit2.http.POST;

import java.util.List;

/**
 * 后台接口：成功时返回数据本身，被拒绝时返回非2xx状态和后台的提示文字
 */
public interface ApiService {
    @POST("user/register")
    Observable<RegisterResponse> register(@Body BaseHttpRequest<NYUserInfo> request);

    @POST("user/login")
    Observable<RegisterResponse> login(@Body BaseHttpRequest<NYUserInfo> request);

    /**
     * reqCheckCode, sendWelcomeMsg, favorTag and addNewWord return the response body converted to
     * a String.
     */
    @POST("user/checkCode")
    Observable<String> reqCheckCode(@Body BaseHttpRequest<NYUserInfo> request);

    @POST("msg/welcome")
    Observable<String> sendWelcomeMsg(@Body BaseHttpRequest<SendWelcomeReq> request);

    /**
     * Returns plain tag strings, which DataServer.getSearchResultTagList can wrap into rows.
     */
    @POST("tag/search")
    Observable<List<String>> searchTags(@Body BaseHttpRequest<SearchTagsReq> request);

    @POST("tag/favor")
    Observable<String> favorTag(@Body BaseHttpRequest<FavorTagReq> request);

    @POST("tag/grouping")
    Observable<GroupingResp> grouping(@Body BaseHttpRequest<GroupingReq> request);

    /**
     * The three list endpoints share TagListReq, which carries only a user ID, and return rows in
     * the form SearchTagAdapter binds.
     */
    @POST("tag/recoList")
    Observable<List<TagListCellData>> recoTags(@Body BaseHttpRequest<TagListReq> request);

    @POST("tag/groupingList")
    Observable<List<TagListCellData>> groupingTags(@Body BaseHttpRequest<TagListReq> request);

    @POST("tag/favorList")
    Observable<List<TagListCellData>> favorTags(@Body BaseHttpRequest<TagListReq> request);

    @POST("tag/add")
    Observable<String> addNewWord(@Body BaseHttpRequest<NewWordReq> request);
}
