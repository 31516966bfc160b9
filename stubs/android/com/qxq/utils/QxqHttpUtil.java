// Stand-in for the com.qxq utility library (not served): GET and form POST requests on okhttp,
// with the result handed to the listener on the main thread.
package com.qxq.utils;

import android.os.Handler;
import android.os.Looper;

import com.qxq.http.OnHttpCallBackListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class QxqHttpUtil {

    private static QxqHttpUtil instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private QxqHttpUtil() {
    }

    public static synchronized QxqHttpUtil getInstance() {
        if (instance == null) {
            instance = new QxqHttpUtil();
        }
        return instance;
    }

    public void get(String url, OnHttpCallBackListener listener) {
        enqueue(new Request.Builder().url(url).get().build(), listener);
    }

    /** Sends the map as a form-encoded body. */
    public void post(String url, HashMap<String, String> params, OnHttpCallBackListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), listener);
    }

    private void enqueue(Request request, final OnHttpCallBackListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverError(listener, "HTTP " + response.code());
                        return;
                    }
                    final String json = body == null ? "" : body.string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onComplete(json);
                        }
                    });
                } catch (IOException e) {
                    deliverError(listener, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void deliverError(final OnHttpCallBackListener listener, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(error);
            }
        });
    }
}
