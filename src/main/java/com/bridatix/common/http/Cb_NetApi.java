/*
 * Static helpers, one per server call, that turn plain arguments into the request an OkHttpApi
 * method expects and hand the resulting Observable to the OkHttpService singleton's callBack. That
 * callBack checks connectivity, runs the request on an IO thread and reports to the
 * NetWorkListener on the Android main thread: onSucc or onFail depending on the response code, and
 * onNetError on stream errors. The connectivity check uses the Context stored by the most recent
 * OkHttpService.apiService call, so the okHttpApi passed in should come from apiService before any
 * helper here is called.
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
import com.bridatix.common.http.utils.NetWorkListener;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Each helper holds the Observable as a raw type, so the compiler does not check that the
 * listener's type argument matches the OkHttpApi method's return type; every signature here keeps
 * the two equal by hand, and a new helper must do the same.
 */
public class Cb_NetApi {

    public static void upLoadPic(OkHttpApi okHttpApi,
                                 Map<String, String> params,
                                 NetWorkListener<BaseBean<UploadingPicBean>> listener) {
        // Form-encoded POST; each map entry becomes one form field, and the map is passed through
        // as given.
        Observable observable = okHttpApi.uploadingPic(params);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    public static void queryCategoryList(OkHttpApi okHttpApi,
                                         String isDynamic,
                                         NetWorkListener<BaseBean<CategoryListBean>> listener) {
        // isDynamic goes out verbatim as the is_dynamic query parameter.
        Observable observable = okHttpApi.queryCategory(isDynamic);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    public static void queryRecommendCategoryList(OkHttpApi okHttpApi,
                                                  String isDynamic,
                                                  NetWorkListener<BaseBean<PhotoAlbumBean>> listener) {
        // Same template endpoint as queryPhotoAlbum, but with is_recommend fixed at 1 and only
        // is_dynamic chosen by the caller.
        Observable observable = okHttpApi.queryRecommendCategory(isDynamic, 1);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    public static void queryPhotoAlbum(OkHttpApi okHttpApi,
                                       Map<String, Object> params,
                                       NetWorkListener<BaseBean<PhotoAlbumBean>> listener) {
        // Every map entry becomes a query parameter on the template endpoint, so the caller
        // decides which keys are sent.
        Observable observable = okHttpApi.queryPhotoAlbum(params);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    public static void login(OkHttpApi okHttpApi,
                             String code,
                             String mn,
                             NetWorkListener<BaseBean<UserInfoBean>> listener) {
        // Sent as GET query parameters: the caller's code and mn plus two constant fields, all in
        // one map.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("soft", "bbxc");
        params.put("mn", mn);
        params.put("appId", "YOUR_WX_APP_ID");
        Observable observable = okHttpApi.login(params);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    /**
     * ai变幼年、老年
     */
    public static void changeAge(OkHttpApi okHttpApi,
                                 String sign,
                                 String ageInfos,
                                 File imageFile,
                                 NetWorkListener<BaseBean<FaceCartoonPicBean>> listener) {
        // The whole file becomes the request body with a multipart/form-data content type; OkHttp
        // reads the file when the request is written, not at this point.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        // Wraps that body as the form part named image, using the file's own name as the filename.
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", imageFile.getName(), requestBody);
        Map<String, RequestBody> params = new HashMap<>();
        // Text parts are built with a null media type, so they carry no Content-Type of their own;
        // rsp_img_type is always the constant url.
        params.put("sign", RequestBody.create(null, sign));
        params.put("age_infos", RequestBody.create(null, ageInfos));
        params.put("rsp_img_type", RequestBody.create(null, "url"));
        Observable observable = okHttpApi.changeAge(params, image);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    /**
     * ai性别转换
     */
    public static void swapGender(OkHttpApi okHttpApi,
                                  String sign,
                                  String genderInfos,
                                  File imageFile,
                                  NetWorkListener<BaseBean<FaceCartoonPicBean>> listener) {
        // Same request shape as changeAge; only the gender_infos text part differs.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", imageFile.getName(), requestBody);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("sign", RequestBody.create(null, sign));
        params.put("gender_infos", RequestBody.create(null, genderInfos));
        params.put("rsp_img_type", RequestBody.create(null, "url"));
        Observable observable = okHttpApi.swapGender(params, image);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    /**
     * 动漫画
     */
    public static void faceCartoon(OkHttpApi okHttpApi,
                                   String sign,
                                   File imageFile,
                                   NetWorkListener<BaseBean<FaceCartoonPicBean>> listener) {
        // Same shape as changeAge but without an extra info part: just sign, rsp_img_type and the
        // image.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", imageFile.getName(), requestBody);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("sign", RequestBody.create(null, sign));
        params.put("rsp_img_type", RequestBody.create(null, "url"));
        Observable observable = okHttpApi.faceCartoon(params, image);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    public static void getHairList(OkHttpApi okHttpApi,
                                   NetWorkListener<BaseBean<HairListBean>> listener) {
        Observable observable = okHttpApi.getHairList();
        OkHttpService.getInstance().callBack(observable, listener);
    }

    public static void getSkyBgList(OkHttpApi okHttpApi,
                                    int page,
                                    NetWorkListener<BaseBean<SkyBgListBean>> listener) {
        // Page size is fixed at 20; page is sent exactly as given alongside it.
        Observable observable = okHttpApi.getSkyBackgroundList(page, 20);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    public static void skySeg(OkHttpApi okHttpApi,
                              String imageBase64,
                              NetWorkListener<BaseBean<UploadSkyBgBean>> listener) {
        // The image must already be Base64-encoded by the caller; it goes out as the single form
        // field named image.
        Observable observable = okHttpApi.skySeg(imageBase64);
        OkHttpService.getInstance().callBack(observable, listener);
    }

    /**
     * 上传卡通头像
     */
    public static void uploadCartoonAvatar(OkHttpApi okHttpApi,
                                           Map<String, Object> params,
                                           NetWorkListener<BaseBean<UploadingPicBean>> listener) {
        // Form-encoded POST; each map value is converted to a string by Retrofit and sent as a
        // form field under its key.
        Observable observable = okHttpApi.uploadCartoonAvatar(params);
        OkHttpService.getInstance().callBack(observable, listener);
    }


}
