/*
 * Posts a scanned code together with the user id, app token and device details.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.rest.model.DiscoverAddCommentResultRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Everything goes as form fields in one POST; the reply is parsed into
 * DiscoverAddCommentResultRoot, the type the discover comment call also uses.
 */
public interface SCanerAPi {


    // 扫一扫
    @FormUrlEncoded
    @POST("/home/coding/send")
    void sendScanInfo(@Field("scanned_code") String uri, @Field("user_id") int userId, @Field("apptoken") String token, @Field("os_info") String osinfo, @Field("phone_info") String systeminfo, @Field("place") String place, Callback<DiscoverAddCommentResultRoot> cb);

}
