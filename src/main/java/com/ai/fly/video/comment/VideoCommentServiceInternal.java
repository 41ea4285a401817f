/*
 * Repository component that turns plain arguments into WUP request objects for the three comment
 * calls. It returns the Observables from a Retrofit proxy as they are, adding no threading or
 * error handling. Nothing is sent until a caller subscribes.
 */
package com.ai.fly.video.comment;

import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.wup.VF.CommentInfoReq;
import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.PostCommentReq;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.RemoveCommentReq;
import com.ai.fly.base.wup.VF.RemoveCommentRsp;
import com.dralavo.arch.Component;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;
import retrofit2.RetrofitService;

@Component(VideoCommentServiceInternal.class)
public class VideoCommentServiceInternal extends AppRepository {

    /**
     * The proxy is built once per instance, when this field initializes, from the WUP-type
     * Retrofit client.
     */
    private VideoCommentService api = getRetrofit(ServerApiType.WUP).create(VideoCommentService.class);

    @RetrofitService
    private interface VideoCommentService {

        /**
         * FuncName gives the remote function that each call maps to.
         */
        @FuncName("getCommentList")
        Observable<ResponseWrapper<CommentInfoRsp>> getCommentList(
                CommentInfoReq request);

        @FuncName("postComment")
        Observable<ResponseWrapper<PostCommentRsp>> postComment(
                PostCommentReq req);

        @FuncName("removeComment")
        Observable<ResponseWrapper<RemoveCommentRsp>> removeComment(
                RemoveCommentReq request);

    }

    /**
     * preCommentId goes into lNextId, the cursor that the list response hands back for the
     * following page.
     */
    public Observable<ResponseWrapper<CommentInfoRsp>> getCommentList2(long momId, long preCommentId) {
        CommentInfoReq request = new CommentInfoReq();
        request.lMomId = momId;
        request.lNextId = preCommentId;
        return api.getCommentList(request);
    }

    /**
     * parentId and respondId fill the parent comment id and the reply-to uid of the request.
     */
    public Observable<ResponseWrapper<PostCommentRsp>> postComment2(long momId, String content, long parentId, long respondId) {
        PostCommentReq request = new PostCommentReq();
        request.lMomId = momId;
        request.sContent = content;
        request.lParentCommId = parentId;
        request.lReplyToUid = respondId;
        return api.postComment(request);
    }

    /**
     * Identifies the comment to remove by its moment id and comment id.
     */
    public Observable<ResponseWrapper<RemoveCommentRsp>> removeComment2(long momId, long commentId) {
        RemoveCommentReq request = new RemoveCommentReq();
        request.lMomId = momId;
        request.lCommId = commentId;
        return api.removeComment(request);
    }

}
