/*
 * Declares the app's user-side web calls as a Retrofit interface. Retrofit builds the
 * implementation, and each method sends a form-encoded POST to an absolute URL on one API host,
 * with its @Field arguments as body fields, so any base URL set on the Retrofit instance is not
 * used for these paths. Most methods decode the reply into AndroidToJson wrapping the bean, list
 * or string named in the signature. getRegisterVerifyImage instead hands back the raw ResponseBody
 * for the caller to read. Every call returns an RxJava Observable, and with Retrofit's RxJava
 * adapter the request is only sent once that Observable is subscribed.
 */
package com.fenranor.zslx.retrofit;

import com.fpx.networklib.bean.AndroidToJson;
import com.fenranor.zslx.bean.BankInfoDetailsBean;
import com.fenranor.zslx.bean.MessageDetails;
import com.fenranor.zslx.bean.UserInfo;
import com.fenranor.zslx.bean.UserTravelCardDetailsBean;
import com.fenranor.zslx.bean.UserTravelCardListBean;
import com.fenranor.zslx.bean.VersionUpdataBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IUserService {
    /**
     *  获取用户信息
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Travel/getUserInfo")
    Observable<AndroidToJson<UserInfo>> getUserInfo(@Field("uid") String uid);

    /**
     *  获取专属旅行金卡首页信息
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Travel/travelList")
    Observable<AndroidToJson<List<UserTravelCardListBean>>> getTravelList(@Field("uid") String uid);

    /**
     *  获取专属旅行金卡详细信息
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Travel/travelListNew")
    Observable<AndroidToJson<UserTravelCardDetailsBean>> getTravelCardDetails(@Field("uid") String uid,@Field("bid") String bid);

    /**
     * 钱包绑定鸿联支付银行卡
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Travel/getHlbBankCard")
    Observable<AndroidToJson<List<BankInfoDetailsBean>>> getUserBankInfo(@Field("uid") String uid);

    /**
     * Unlike getUserBankInfo above, which posts to getHlbBankCard and expects a list of cards,
     * this posts only the uid to getBankCard and expects a single BankInfoDetailsBean inside the
     * AndroidToJson wrapper.
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Travel/getBankCard")
    Observable<AndroidToJson<BankInfoDetailsBean>> getBankInfo(@Field("uid") String uid);

    /**
     *  意见反馈
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Msg/addMsg")
    Observable<AndroidToJson<String>> opinionFeedback(@Field("uid") String uid, @Field("msg") String msg);

    /**
     *  获取消息中心
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Message/showPushMsgCenter")
    Observable<AndroidToJson<List<MessageDetails>>> getMessageCenter(@Field("uid") String uid);

    /**
     *  获取消息详情列表
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Message/showMsgList")
    Observable<AndroidToJson<List<MessageDetails>>> getMessageList(@Field("uid") String uid,@Field("type") String messageType);

    /**
     * 获取注册验证码
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/User/get_mobile_ver")
    Observable<AndroidToJson<String>> sendRegisterSms(@Field("mobile") String mobile);

    /**
     * 用户注册
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/User/reg")
    Observable<AndroidToJson<String>> userRegister(@Field("mobile") String mobile, @Field("code") String code,
                                                  @Field("password") String password, @Field("repassword") String rePassword,
                                                  @Field("invite_mobile") String invite_mobile, @Field("source") String source);

    /**
     *  获取注册时，验证码
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi//User/verify")
    Observable<ResponseBody> getRegisterVerifyImage(@Field("token") String token);

    /**
     * 用户登录
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/User/login")
    Observable<AndroidToJson<UserInfo>> userLogin(@Field("mobile") String mobile, @Field("password") String password,
                                                  @Field("source") String source, @Field("version") String version,@Field("mobileSeq") String mobileSeq);

    /**
     * 获取忘记密码验证码
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/User/get_fmobile_ver")
    Observable<AndroidToJson<String>> forgetPassWordSMS(@Field("mobile") String mobile);

    /**
     * 忘记密码
     * @param phone
     * @param code
     * @param password
     * @param repassword
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/User/forget")
    Observable<AndroidToJson<String>> forgetPassWord(@Field("mobile") String phone, @Field("code") String code,
                                                     @Field("password") String password, @Field("repassword") String repassword);

    /**
     * 修改登陆密码
     * @param uid
     * @param oldpass
     * @param newpass
     * @param renewpass
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/Message/updatePass")
    Observable<AndroidToJson<String>> modifyPassWord(@Field("uid") String uid, @Field("oldpass") String oldpass,
                                                     @Field("newpass") String newpass, @Field("renewpass") String renewpass);

    /**
     * 获取版本更新信息
     * @param version
     * @return
     */
    @FormUrlEncoded
    @POST("https://m.api-host.example/Fqapi/User/androidversion")
    Observable<AndroidToJson<VersionUpdataBean>> getVersionInfo(@Field("token") String version);

}
