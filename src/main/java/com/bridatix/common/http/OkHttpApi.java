/*
 * Retrofit description of the server endpoints: each method's annotations give the HTTP verb, the
 * path relative to the base URL chosen in OkHttpService.apiService, and how arguments are encoded
 * as query parameters, form fields or multipart parts. OkHttpService.getService turns it into a
 * working implementation whose methods return cold RxJava Observables, so nothing is sent until
 * OkHttpService.callBack subscribes. Most responses are parsed by Gson into BaseBean wrappers;
 * downloadMedia returns the raw body instead.
 */
package com.bridatix.common.http;

import com.bridatix.common.bean.BaseBean;
import com.bridatix.common.bean.CategoryListBean;
import com.bridatix.common.bean.FaceCartoonPicBean;
import com.bridatix.common.bean.HairListBean;
import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.bean.SkyBgListBean;
import com.bridatix.common.bean.UploadSkyBgBean;
import com.bridatix.common.bean.UploadingPicBean;
import com.bridatix.common.bean.UserInfoBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Form-encoded methods must carry FormUrlEncoded and multipart ones Multipart, since Retrofit
 * rejects Field or Part parameters without them when the method is first used; paths have no
 * leading slash, so they resolve under the base URL's path.
 */
public interface OkHttpApi {

    /**
     * The Url parameter is a full address that replaces the base URL, and Streaming leaves the
     * body unbuffered so large media can be read as a stream; this is the one method not wrapped
     * in BaseBean.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadMedia(@Url String url);

    //模板列表
    @GET("api/photo-album/template")
    Observable<BaseBean<PhotoAlbumBean>> queryPhotoAlbum(@QueryMap Map<String, Object> params);

    //分类
    @GET("api/photo-album/category")
    Observable<BaseBean<CategoryListBean>> queryCategory(@Query("is_dynamic") String isDynamic);

    //获取推荐模板列表
    @GET("api/photo-album/template")
    Observable<BaseBean<PhotoAlbumBean>> queryRecommendCategory(@Query("is_dynamic") String isDynamic,
                                                                @Query("is_recommend") int isRecommend);

    //抠图
    @FormUrlEncoded
    @POST("api/picup/matting2")
    Observable<BaseBean<UploadingPicBean>> uploadingPic(@FieldMap Map<String, String> params);

    //登录
    @GET("api/oauth/login/weixin")
    Observable<BaseBean<UserInfoBean>> login(@QueryMap Map<String, Object> params);

    //ai变幼年、老年
    @Multipart
    @POST("api/qc/ft/change-age-pic")
    Observable<BaseBean<FaceCartoonPicBean>> changeAge(@PartMap Map<String, RequestBody> params,
                                                       @Part MultipartBody.Part imageFile);

    //ai性别转换
    @Multipart
    @POST("api/qc/ft/swap-gender-pic")
    Observable<BaseBean<FaceCartoonPicBean>> swapGender(@PartMap Map<String, RequestBody> params,
                                                        @Part MultipartBody.Part imageFile);

    //动漫画
    @Multipart
    @POST("api/qc/ft/face-cartoon-pic")
    Observable<BaseBean<FaceCartoonPicBean>> faceCartoon(@PartMap Map<String, RequestBody> params,
                                                         @Part MultipartBody.Part imageFile);

    //获取头发列表
    @GET("api/sky_bg/hair_list2")
    Observable<BaseBean<HairListBean>> getHairList();

    //获取天空背景列表
    @GET("api/sky_bg/get_list2")
    Observable<BaseBean<SkyBgListBean>> getSkyBackgroundList(@Query("page") int page,
                                                             @Query("size") int size);

    /**
     * 换天空
     */
    @FormUrlEncoded
    @POST("api/image-process/b/skySeg")
    Observable<BaseBean<UploadSkyBgBean>> skySeg(@Field("image") String imageBase64);

    /**
     * 上传卡通头像
     */
    @FormUrlEncoded
    @POST("api/picup/cartoon-avatar")
    Observable<BaseBean<UploadingPicBean>> uploadCartoonAvatar(@FieldMap Map<String, Object> params);


}
