package com.almefen.sound.show.net2.service;

import com.almefen.sound.show.bean.UserInfoBean;
import com.almefen.sound.show.bean.WxPayBean;
import com.almefen.sound.show.net2.jsonbean.ApiResult;
import com.almefen.sound.show.ui.main.fragment.dynamic.bean.DynamicBean;
import com.almefen.sound.show.ui.main.fragment.dynamic.bean.DynamicItemBean;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 用于业务网络访问
 */
public interface ApiService {

    /**
     * 游客登陆
     */
    @FormUrlEncoded
    @POST("/api/v1/user/guest")
    Observable<ApiResult<UserInfoBean>> guestLogin(@Field("imei") String imei);

    /**
     * 获取我的动态
     */
    @GET("/api/v1/voice/dynamic-mine")
    Single<ApiResult<List<DynamicItemBean>>> getDynamicList(@Query("token") String token,
                                                       @Query("page") int page,
                                                       @Query("size") int pageSize);

    /**
     * 获取所有的动态
     */
    @GET("/api/v1/voice/dynamic")
    Single<ApiResult<List<DynamicItemBean>>> getDynamicListByType(@Query("token") String token,
                                                     @Query("type") int type,
                                                     @Query("page") int page,
                                                     @Query("size") int pageSize);

    /**
     * 给动态点赞
     */
    @FormUrlEncoded
    @POST("/api/v1/voice/dynamic/zan")
    Single<ApiResult<String>> likeDynamic(@Field("token") String token,
                                      @Field("id") String id);

    /**
     * 发布新的动态
     */
    @Multipart
    @POST("/api/v1/voice/dynamic")
    Call<ApiResult<DynamicBean>> publishDynamic(@Part("token") RequestBody token,
                                                 @Part("content") RequestBody content,
                                                 @Part() MultipartBody.Part[] files);


    /**
     * 获取用户信息
     */
    @GET("/api/v1/user/info")
    Observable<ApiResult<UserInfoBean>> getUserInfo(@Query("token") String token);

    /**
     * 创建微信支付订单
     */
    @FormUrlEncoded
    @POST("/api/v1/recharge/pay")
    Observable<ApiResult<WxPayBean>> createWxPayOrder(@Field("token") String token,
                                                  @Field("task_key") int taskId,
                                                  @Field("discount") int discountId);

    /**
     * 删除一条动态
     */
    @FormUrlEncoded
    @POST("/api/v1/voice/dynamic/del")
    Single<ApiResult<String>> deleteDynamic(@Field("token") String token,
                                                 @Field("id") String id);

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("/api/v1/user/wechat_bind")
    Observable<ApiResult<UserInfoBean>> wechatLoginWithToken(@Field("code") String code,
                                                 @Field("token") String token);

    /**
     * 上报广告付费状态
     */
    @GET("/api/v1/ad-tracking/pay")
    Observable<ApiResult<Object>> uploadDeviceIds(@Query("tdid") String tdid,
                                                @Query("androidid") String androidId);

    /**
     * 绑定QQ
     */
    @FormUrlEncoded
    @POST("/api/v1/user/qq_bind")
    Observable<ApiResult<UserInfoBean>> qqLoginWithToken(@Field("access_token") String accessToken,
                                             @Field("token") String token);

    /**
     * 登陆QQ
     */
    @FormUrlEncoded
    @POST("/api/v1/user/qq_login")
    Observable<ApiResult<UserInfoBean>> qqLoginWithGaid(@Field("access_token") String accessToken,
                                        @Field("imei") String imei);

    /**
     * 登陆微信
     */
    @FormUrlEncoded
    @POST("/api/v1/user/wechat_login")
    Observable<ApiResult<UserInfoBean>> wechatLoginWithGaid(@Field("code") String code,
                                            @Field("imei") String imei);

}
