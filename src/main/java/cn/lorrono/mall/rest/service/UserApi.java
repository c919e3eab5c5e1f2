/*
 * Declares the account endpoints the app calls through a Retrofit 1 rest adapter: registration,
 * login, password reset, profile edits, avatar upload, feedback, password checks, favorites and
 * the default address. Each method returns void and takes a Callback last, so Retrofit runs the
 * request asynchronously and hands the parsed body to success or the error to failure. Form
 * methods send their @Field values as a url-encoded body, the avatar method sends multipart parts,
 * and the GET method puts its argument into the path.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.model.DefaultAddressRoot;
import cn.lorrono.mall.model.SaveRoot;
import cn.lorrono.mall.model.UserLoginRoot;
import cn.lorrono.mall.rest.model.PassResetVerificationRoot;
import cn.lorrono.mall.rest.model.RegisterRoot;
import cn.lorrono.mall.rest.model.UserAvatarRoot;
import cn.lorrono.mall.rest.model.UserPasswordCheckStatusCallback;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface UserApi {
    @POST("/user/m/register")
    @FormUrlEncoded
    void register(
            @Field("username") String username,
            @Field("userpass") String userpass,
            @Field("userrepass") String userrepass,
            Callback<RegisterRoot> callback
    );

    @POST("/user/m/login")
    @FormUrlEncoded
    void login(
            @Field("username") String username,
            @Field("userpass") String userpass,
            @Field("device") String device,
            Callback<UserLoginRoot> callback
    );

    /**
     * Expects the code field to hold a verification code; sendVerification below is the only
     * method here that requests one, by mobile number.
     */
    @POST("/user/m/infopasswordreset/")
    @FormUrlEncoded
    void resetPassword(
            @Field("username") String username,
            @Field("code") String code,
            @Field("userrepass") String userrepass,
            Callback<PassResetVerificationRoot> callbackll
    );

    @POST("/system/m/sendvalidcode")
    @FormUrlEncoded
    void sendVerification(
            @Field("mobile") String mobile,
            Callback<PassResetVerificationRoot> callback
    );
    /**
     * Several profile and feedback methods reuse AddressAddRoot as their response type, so their
     * callbacks read the same result shape as an address add.
     */
    @POST("/user/m/infonameupdate")
    @FormUrlEncoded
    void infonameupdate(
            @Field("user_id") int user_id,
            @Field("username") String username,
            Callback<AddressAddRoot> callbackll
    );
    @POST("/user/m/infosexupdate")
    @FormUrlEncoded
    void infosexupdate(
            @Field("user_id") int userid,
            @Field("usersex") int usersex,
            Callback<AddressAddRoot> callback
    );

    @POST("/user/m/infobrithdayupdate")
    @FormUrlEncoded
    void infobrithdayupdate(
            @Field("user_id") int userid,
            @Field("brithday") long brithday,
            Callback<AddressAddRoot> callback
    );
    /**
     * The TypedFile is sent as a file part carrying its own mime type, with the user id as a
     * second part; the id is a long here while the other profile methods take an int.
     */
    @Multipart
    @POST("/user/m/infoavatarupdate")
    void changeAvatar(
            @Part("user_id") long id,
            @Part("avatar") TypedFile avatar,
            Callback<UserAvatarRoot> callback
    );

    @POST("/feedback/m/add")
    @FormUrlEncoded
    void feedback(
            @Field("content") String content,
            @Field("poster") String posterId,
            Callback<AddressAddRoot> callbackll
    );

    @POST("/user/m/infopasswordupdate")
    @FormUrlEncoded
    void updatePass(
            @Field("user_id") int userid,
            @Field("oldpass") String oldpass,
            @Field("newpass") String newpass,
            Callback<AddressAddRoot> callback
    );

    @POST("/user/m/checkuserpass")
    @FormUrlEncoded
    void checkUserPassword(@Field("user_id") int userid, @Field("userpass") String userpass, Callback<UserPasswordCheckStatusCallback> callback);

    /**
     * Two overloads post the same endpoint and fields; Java picks by the user id's type, so
     * favorite(5, 10L, cb) binds to the int version and favorite(5L, 10L, cb) to the long one.
     */
    @POST("/user/m/favoriteadd")
    @FormUrlEncoded
    void favorite(@Field("user_id") int userid, @Field("goodsid") long goodsid, Callback<SaveRoot> callback);

    @POST("/user/m/favoriteadd")
    @FormUrlEncoded
    void favorite(@Field("user_id") long user_id, @Field("goodsid") long goodsid, Callback<SaveRoot> callback);


    /**
     * The id is substituted into the path, so an id of 42 requests
     * /user/m/addressdetail/user_id/42 with no body.
     */
    @GET("/user/m/addressdetail/user_id/{id}")
    void getDefaultAddress(@Path("id") int id, Callback<DefaultAddressRoot> callback);


}
