/*
 * Provides two reusable RxJava transformers for network calls. The first subscribes on the io
 * scheduler and delivers results on the Android main thread. The second turns Retrofit HTTP errors
 * into plain exceptions whose message is the response's error body. Callers in this code compose
 * them in that order.
 */
package com.rallavio.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

public class RxUtils {
    /**
     * 在io线程请求，在主线程回调
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 后台拒绝的请求（非2xx）变成带有后台提示文字的错误
     */
    public static <T> ObservableTransformer<T, T> handleNewResult() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Throwable e) throws Exception {
                        if (e instanceof HttpException) {
                            // The error body is read as a string and becomes the message that
                            // callers show in a toast; errors of any other type pass through
                            // unchanged.
                            return Observable.error(new Exception(((HttpException) e).response().errorBody().string()));
                        }
                        return Observable.error(e);
                    }
                });
            }
        };
    }
}
