/*
 * Declares the Retrofit asset endpoints: a streamed file download and two JSON lookups that each
 * take a full URL per call, plus a form-encoded picture upload to a fixed path under the base URL.
 * Each call returns an RxJava Observable, so the request starts only on subscription.
 */
package com.bridatix.common.net.service;

import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.bean.UploadingPicBean;
import com.bridatix.common.net.bean.AssetsBean;
import com.bridatix.common.net.bean.AssetsInfoBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AssetsService {
    @Streaming
    @GET
    Observable<ResponseBody> loadAsset(@Url String url);

    @GET
    Observable<AssetsInfoBean<AssetsBean>> loadAssetsInfo(@Url String url);

    @GET
    Observable<BaseBean<PhotoAlbumBean>> loadAssetsInfos(@Url String url);

    @FormUrlEncoded
    @POST("api/picup/matting2")
    Observable<BaseBean<UploadingPicBean>> uploadingPic(
            @FieldMap Map<String, String> params
    );


}
