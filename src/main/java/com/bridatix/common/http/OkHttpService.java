/*
 * Process-wide singleton that builds Retrofit implementations of OkHttpApi and runs their
 * Observables. apiService records the caller's Context and builds a fresh OkHttpClient and
 * Retrofit instance on each call, for the release host or a given one. callBack then checks
 * connectivity with that stored Context; without a network it calls onFail(null) at once,
 * otherwise it subscribes on an IO thread and delivers results on the main thread. The Context is
 * shared state, so apiService must run before callBack, and the latest caller's Context is the one
 * used.
 */
package com.bridatix.common.http;

import android.content.Context;

import com.google.gson.Gson;
import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.http.interceptro.HttpLoggerInterceptor;
import com.bridatix.common.http.log.LogcatUitls;

import com.bridatix.common.http.utils.NetWorkListener;
import com.bridatix.common.http.utils.NetWorkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * OkHttp服务中心
 */

public class OkHttpService {

    /**
     * Overwritten by every apiService call and read only in callBack; null until apiService has
     * run once.
     */
    private Context mContext;

    private OkHttpService() {
    }

    public static OkHttpService getInstance() {
        return SingleInnerHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance when this class is first loaded, on the first
     * getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class SingleInnerHolder {
        private static OkHttpService instance = new OkHttpService();
    }

    /**
     * 获取服务API实例，传递Context，用于检测是否有网络连接
     */
    public OkHttpApi apiService(Context context) {
        this.mContext = context;
        return getService(OkHttpConfig.HTTP_RESEASE_HOSTURL, OkHttpApi.class);
    }

    /**
     * 获取服务API实例，传递Context，用于检测是否有网络连接
     */
    public OkHttpApi apiService(String host, Context context) {
        this.mContext = context;
        return getService(host, OkHttpApi.class);
    }

    /**
     * 构建进入Api接口Retrofit实例，实际的返回结果
     */
    private <A> A getService(String serverUrl, Class<A> clazz) {
        // Each call builds a new client with the logging interceptor and 20-second connect, read
        // and write timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HttpLoggerInterceptor());
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        // baseUrl throws IllegalArgumentException if serverUrl is malformed or has a path not
        // ending in a slash; Gson parses bodies and the RxJava2 adapter makes the Observable
        // return types work.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient);
        // Retrofit returns a dynamic proxy implementing clazz; a request is only built when one of
        // its methods is called and subscribed to.
        return retrofitBuilder.build().create(clazz);
    }

    /**
     * 全局统一请求回调处理
     */
    public <T> void callBack(Observable<T> observable, NetWorkListener<T> listener) {
        //1.检测网络状态是否有连接
        if (!NetWorkUtils.isNetAvailable(mContext)) {
            //无网络直接返回空
            listener.onFail(null);
        } else {
            //2.网络可用，则访问网络，被观察者请求在IO线程中执行
            observable.subscribeOn(Schedulers.io())
                    //3.观察者执行在主线程中，主要解决Android UI主线程刷新问题
                    .observeOn(AndroidSchedulers.mainThread())
                    //4.实际订阅观察者
                    .subscribe(response -> {
                                // 处理响应结果
                                LogcatUitls.printJson(OkHttpConfig.HTTP_TAG, new Gson().toJson(response));

                                // The item is cast to BaseBean, so only BaseBean-typed Observables
                                // belong here; a code equal to CODE_SUCC goes to onSucc, and any
                                // other code goes to onFail with the full response.
                                if (((BaseBean) response).getCode() == OkHttpConfig.CODE_SUCC) {
                                    //业务逻辑数据结果成功
                                    listener.onSucc(response);
                                } else {
                                    //业务逻辑错误
                                    listener.onFail(response);
                                }
                            },
                            throwable -> {
                                //请求网络出错，网络错误，例如404,500等状态码
                                try {
                                    // The throwable is serialized through Gson for the log and
                                    // then parsed as JSON; any exception from either step is
                                    // caught so that onNetError below still runs.
                                    LogcatUitls.printJson(OkHttpConfig.HTTP_TAG, new Gson().toJson(throwable));
                                    String throwableStr = new Gson().toJson(throwable);
                                    JSONObject json = new JSONObject(throwableStr);
                                    json.optInt("code");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Reached for every stream error, including the HttpException
                                // Retrofit raises for non-2xx statuses, whatever the outcome of
                                // the logging above.
                                listener.onNetError(throwable);
                            },
                            () -> {
                            });


        }

    }

}
