/*
 * Creates one shared Retrofit instance on first use and hands out the two service interfaces built
 * from it. It also runs any service call and turns the wrapped reply into a success or failure
 * callback. Callers get a service, build an Observable from it and pass that to request with an
 * OnResult. Every call goes through an interceptor that can move it to another scheme, host and
 * port while keeping the path and query.
 */
package com.fenranor.zslx.retrofit;

import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.utils.Utils;
import com.fpx.networklib.bean.AndroidToJson;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit services and one way to run their requests. The system property
 * zslx.api.host (e.g. http://127.0.0.1:38080) sends every request to that host, paths kept.
 */
public final class RetrofitClient {

    /**
     * Callback pair for request: success gets the unwrapped data of a code-200 reply, and failure
     * gets the server's code and message, or -1 for a network error.
     */
    public interface OnResult<T> {
        void success(T data);

        void failure(int code, String msg);
    }

    /**
     * Result for a screen: a failure shows the failed loading state and a toast of msg.
     */
    public abstract static class ScreenResult<T> implements OnResult<T> {
        /**
         * The screen whose loading dialog and toast a failure uses; subclasses only implement
         * success.
         */
        private final BaseActivity screen;

        public ScreenResult(BaseActivity screen) {
            this.screen = screen;
        }

        @Override
        public void failure(int code, String msg) {
            screen.loadingDialogFailure();
            Utils.showShort(screen, msg);
        }
    }

    /**
     * Singletons created on first use. All three are read and written only inside synchronized
     * static methods, which lock on the RetrofitClient class.
     */
    private static Retrofit retrofit;
    private static IUserService userService;
    private static ITravelService travelService;

    private RetrofitClient() {
    }

    private static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The property is read on every request, so setting or clearing it takes
                    // effect without rebuilding the client. An unset or unparseable value leaves
                    // the URL unchanged.
                    String host = System.getProperty("zslx.api.host");
                    HttpUrl to = host == null ? null : HttpUrl.parse(host);
                    if (to != null) {
                        request = request.newBuilder().url(request.url().newBuilder()
                                .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://m.api-host.example/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static synchronized IUserService getUserService() {
        if (userService == null) {
            // retrofit() locks on the same class, and Java monitors are reentrant, so this nested
            // call does not block.
            userService = retrofit().create(IUserService.class);
        }
        return userService;
    }

    public static synchronized ITravelService getTravelService() {
        if (travelService == null) {
            travelService = retrofit().create(ITravelService.class);
        }
        return travelService;
    }

    /**
     * Runs the request off the main thread and answers on it: code 200 gives success(data), another
     * code failure(code, msg), a network error failure(-1, "网络连接失败").
     */
    public static <T> void request(Observable<AndroidToJson<T>> observable, final OnResult<T> result) {
        // Subscribing on the io scheduler keeps network work off the main thread; observing on the
        // main thread lets the callbacks update views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AndroidToJson<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AndroidToJson<T> json) {
                        if (json.getCode() == 200) {
                            result.success(json.getData());
                        } else {
                            result.failure(json.getCode(), json.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, including a failed connection or a body Gson cannot parse, is
                        // reported as code -1 with a fixed message, and the Throwable is dropped.
                        result.failure(-1, "网络连接失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
