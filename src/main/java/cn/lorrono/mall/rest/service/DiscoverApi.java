/*
 * Discover feed endpoints: a paged list, an item's detail, and posting comments and likes.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.DiscoverDetailRoot;
import cn.lorrono.mall.model.DiscoversListRoot;
import cn.lorrono.mall.rest.model.DiscoverAddCommentResultRoot;
import cn.lorrono.mall.rest.model.DiscoverAddLikeResultRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The two reads put their page number or id in the path. addComment and addLike send form bodies;
 * the boolean secrecy goes over as the text true or false, since Retrofit turns field values into
 * strings with String.valueOf. Comment and like replies are parsed into separate result types.
 */
public interface DiscoverApi {

    // 发现
    @GET("/seller/discover/more/page/{pageNum}")
    void getDiscoversList(@Path("pageNum") int pageNum, Callback<DiscoversListRoot> cb);

    // 发现详情
    @GET("/seller/discover/info/id/{id}")
    void getDiscoverDetail(@Path("id") int id, Callback<DiscoverDetailRoot> cb);

    // 添加评论
    @FormUrlEncoded
    @POST("/seller/discover/comment")
    void addComment(@Field("id") int id, @Field("user_id") int userId, @Field("contents") String contents, @Field("secrecy") boolean secrecy, Callback<DiscoverAddCommentResultRoot> cb);

    // 添加点赞
    @FormUrlEncoded
    @POST("/seller/discover/like")
    void addLike(@Field("user_id") int userId, @Field("id") int id, Callback<DiscoverAddLikeResultRoot> cb);
}
