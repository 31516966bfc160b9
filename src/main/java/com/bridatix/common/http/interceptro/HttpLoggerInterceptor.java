/*
 * Acts as an OkHttp interceptor: it logs the outgoing request line, passes the request down the
 * chain, then logs the status and elapsed time. The response is returned unchanged.
 */
package com.bridatix.common.http.interceptro;

import android.util.Log;

import com.bridatix.common.http.OkHttpConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL and the answer's status and time taken.
 */
public class HttpLoggerInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(OkHttpConfig.HTTP_TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // nanoTime is monotonic, and integer division by 1,000,000 gives whole milliseconds, e.g.
        // 2,500,000 ns becomes 2 ms.
        long ms = (System.nanoTime() - start) / 1000000L;
        Log.d(OkHttpConfig.HTTP_TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }
}
