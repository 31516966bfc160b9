/*
 * Retrofit service that issues a streamed GET for the given URL and yields the raw response body.
 */
package com.bridatix.common.net.netview;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface LSODownloadService {

    @Streaming //大文件时要加不然会OOM
    @GET
    Observable<ResponseBody> loadAsset(@Url String url);
}
