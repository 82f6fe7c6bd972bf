package com.fenranor.zslx.retrofit;

import com.fpx.networklib.bean.AndroidToJson;
import com.fenranor.zslx.bean.AuthenticationColumnBean;
import com.fenranor.zslx.bean.HomeGoodDetailsBean;
import com.fenranor.zslx.bean.HomePushDetailsBean;
import com.fenranor.zslx.bean.OrderDetails;
import com.fenranor.zslx.bean.OrderDetailsBody;
import com.fenranor.zslx.bean.UserPhotoInfoUrl;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Home, order and authentication endpoints that IUserService lacks.
 */
public interface ITravelService {
    /**
     * Home goods list
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Index/goodsList")
    Observable<AndroidToJson<List<HomeGoodDetailsBean>>> getHomeGoodList(@Field("comes") String comes);

    /**
     * Home push list
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Index/pushList")
    Observable<AndroidToJson<List<HomePushDetailsBean>>> getHomePushList(@Field("comes") String comes);

    /**
     * Build an order; code 1..5 = first missing authentication step
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Order/orderBuild")
    Observable<AndroidToJson<String>> orderBuild(@Field("goods_id") String goodsId, @Field("uid") String uid);

    /**
     * Order list
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Order/orderList")
    Observable<AndroidToJson<List<OrderDetails>>> getOrderList(@Field("uid") String uid);

    /**
     * Order details
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Order/orderDetails")
    Observable<AndroidToJson<OrderDetailsBody>> getOrderDetails(@Field("uid") String uid, @Field("order_id") String orderId);

    /**
     * Sign an order; code 300 = email not verified yet
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Order/sign")
    Observable<AndroidToJson<String>> signTravel(@Field("uid") String uid, @Field("order_id") String orderId);

    /**
     * Authentication status
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Auth/status")
    Observable<AndroidToJson<AuthenticationColumnBean>> getAuthenticationColumn(@Field("uid") String uid);

    /**
     * Real-name authentication
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Auth/realName")
    Observable<AndroidToJson<String>> realNameAuthentication(@Field("uid") String uid, @Field("name") String name,
                                                             @Field("id_card") String idCard, @Field("bank_card") String bankCard);

    /**
     * Basic information authentication
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Auth/userInfo")
    Observable<AndroidToJson<String>> userInfoAuthentication(@Field("uid") String uid, @Field("address") String address,
                                                             @Field("company") String company, @Field("contact_name") String contactName,
                                                             @Field("contact_mobile") String contactMobile);

    /**
     * Send an email verification code
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Auth/emailCode")
    Observable<AndroidToJson<String>> emailVerifySendCode(@Field("uid") String uid, @Field("email") String email);

    /**
     * Verify the email with its code
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Auth/emailVerify")
    Observable<AndroidToJson<String>> emailVerify(@Field("uid") String uid, @Field("email") String email, @Field("code") String code);

    /**
     * Stored ID card and liveness photo paths
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Auth/photoUrls")
    Observable<AndroidToJson<UserPhotoInfoUrl>> userPhotoDisPlay(@Field("uid") String uid);

    /**
     * Report an uploaded photo; position 2 front, 3 back, 4 liveness
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Auth/uploadPhoto")
    Observable<AndroidToJson<String>> uploadPhotoUrl(@Field("uid") String uid, @Field("position") int position, @Field("url") String url);

    /**
     * Liveness check delta
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Auth/liveDelta")
    Observable<AndroidToJson<String>> upLoadIDCardInfo(@Field("uid") String uid, @Field("delta") String delta);

    /**
     * Submit the photo authentication
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Auth/photoSubmit")
    Observable<AndroidToJson<String>> authenticationForPhoto(@Field("uid") String uid);
}
