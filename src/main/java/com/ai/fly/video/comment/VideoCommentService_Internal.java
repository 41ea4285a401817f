/*
 * Retrofit interface for the three comment calls. Each call POSTs its request as the body, with
 * FuncName naming the remote function, and yields an Observable of the wrapped response.
 */
package com.ai.fly.video.comment;

import com.ai.fly.base.wup.VF.CommentInfoReq;
import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.PostCommentReq;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.RemoveCommentReq;
import com.ai.fly.base.wup.VF.RemoveCommentRsp;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;
import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface VideoCommentService_Internal {

    /**
     * All three share the path "/", so only FuncName tells the calls apart.
     */
    @FuncName("getCommentList")
    @POST("/")
    Observable<ResponseWrapper<CommentInfoRsp>> getCommentList(@Body CommentInfoReq request);

    @FuncName("postComment")
    @POST("/")
    Observable<ResponseWrapper<PostCommentRsp>> postComment(@Body PostCommentReq req);

    @FuncName("removeComment")
    @POST("/")
    Observable<ResponseWrapper<RemoveCommentRsp>> removeComment(@Body RemoveCommentReq request);

}
