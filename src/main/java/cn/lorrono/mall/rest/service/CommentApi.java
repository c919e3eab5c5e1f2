/*
 * Reads paged product comments and posts new ones.
 */
package cn.lorrono.mall.rest.service;

import cn.lorrono.mall.model.CommentRoot;
import cn.lorrono.mall.model.WriteCommentResultRoot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * postComment sends user_id, goods_id, content, rank and comment_id as a form body, with ints sent
 * as decimal text.
 */
public interface CommentApi {
    /**
     * The caller picks both page number and page size; both go into the path.
     */
    @GET("/comment/m/list/id/{id}/page/{page}/pagesize/{pagesize}")
    void getComments(@Path("id") long productId, @Path("page") int pageNum, @Path("pagesize") int pageSize, Callback<CommentRoot> cb);

    //发布评论
    @FormUrlEncoded
    @POST("/comment/m/add")
    void postComment(@Field("user_id") int userId, @Field("goods_id") int goodsId, @Field("content") String content, @Field("rank") int rank, @Field("comment_id") int commentId, Callback<WriteCommentResultRoot> cb);


}
