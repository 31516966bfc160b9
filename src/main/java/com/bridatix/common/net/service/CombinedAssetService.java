/*
 * Retrofit endpoints for grouped assets: a streamed download and a JSON lookup that yields
 * AssetsGroupBean info, each at a URL given per call.
 */
package com.bridatix.common.net.service;

import com.bridatix.common.net.bean.AssetsGroupBean;
import com.bridatix.common.net.bean.AssetsInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CombinedAssetService {
    @Streaming
    @GET
    Observable<ResponseBody> loadAsset(@Url String url);

    @GET
    Observable<AssetsInfoBean<AssetsGroupBean>> loadAssetsInfo(@Url String url);
}
