/*
 * Shared state for the comment screens. commentInfoResult, postCommentResult and
 * removeCommentResult each receive result.value of their request through enqueue callbacks.
 * selectedComment holds the reply target and draft as a VideoMeta whose fields are reused: id is
 * the moment id, title the draft, path the hint, startTime the parent comment id and endTime the
 * reply user id. Callers select a target, the input dialog saves drafts back, and postComment
 * reads the target to build the request.
 */
package com.ai.fly.video.comment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.RemoveCommentRsp;
import com.ai.fly.login.LoginService;
import com.ai.fly.video.bean.VideoMeta;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.viewmodel.CancelableViewModel;
import com.dralavo.arch.viewmodel.Result;
import com.dralavo.net.wup.converter.ResponseWrapper;

public class CommentViewModel extends CancelableViewModel {

    private LoginService loginService;

    public final MutableLiveData<ResponseWrapper<CommentInfoRsp>> commentInfoResult;
    public final MutableLiveData<ResponseWrapper<PostCommentRsp>> postCommentResult;
    public final MutableLiveData<ResponseWrapper<RemoveCommentRsp>> removeCommentResult;

    public final MutableLiveData<VideoMeta> selectedComment;

    public CommentViewModel() {
        loginService = ComponentRegistry.getComponent(LoginService.class);
        commentInfoResult = new MutableLiveData<>();
        postCommentResult = new MutableLiveData<>();
        removeCommentResult = new MutableLiveData<>();
        selectedComment = new MutableLiveData<>();
    }

    /**
     * 加载评论
     * @param videoId 视频id
     * @param index 起始位置
     */
    public void loadComments(long videoId, long index) {
        // The service is looked up from ComponentRegistry on each call. index is the paging start
        // passed straight to getCommentList2.
        VideoCommentServiceInternal commentService = ComponentRegistry.getComponent(VideoCommentServiceInternal.class);
        enqueue(commentService.getCommentList2(videoId, index), this::onCommentInfoLoaded);
    }

    private void onCommentInfoLoaded(@NonNull Result<ResponseWrapper<CommentInfoRsp>> result) {
        commentInfoResult.setValue(result.value);
    }

    /**
     * 发送评论
     *
     * @param commentContent 评论内容
     */
    public void postComment(String commentContent) {
        VideoMeta comment = selectedComment.getValue();
        // Without a selection whose id is positive, nothing is sent and postCommentResult is not
        // updated.
        if (comment != null && comment.id > 0) {
            long momentId = comment.id;
            long parentCommId = comment.startTime;
            long replyUserId = comment.endTime;
            comment.title = commentContent;
            // 恢复评论内容
            selectedComment.setValue(comment);

            VideoCommentServiceInternal commentService = ComponentRegistry.getComponent(VideoCommentServiceInternal.class);
            enqueue(commentService.postComment2(momentId, commentContent, parentCommId, replyUserId), this::onPostCommentLoaded);
        }
    }

    private void onPostCommentLoaded(@NonNull final Result<ResponseWrapper<PostCommentRsp>> result) {
        postCommentResult.setValue(result.value);
    }

    /**
     * 获取当前登陆的uid
     *
     * @return 用户id
     */
    public long getCurrentUid() {
        return loginService.getUid();
    }


    /**
     * 删除评论
     *
     * @param commentUserId 评论所属用户id
     * @param momentId      评论所属视频id
     * @param commentId     评论id
     */
    public void removeComment(long commentUserId, long momentId, long commentId) {
        long currentUid = getCurrentUid();
        if (commentUserId != currentUid) { // 删除非自己的评论
            // The early return makes no request, so removeCommentResult gets no value for such a
            // call.
            return;
        }

        VideoCommentServiceInternal commentService = ComponentRegistry.getComponent(VideoCommentServiceInternal.class);
        enqueue(commentService.removeComment2(momentId, commentId), this::onRemoveCommentLoaded);
    }

    private void onRemoveCommentLoaded(@NonNull final Result<ResponseWrapper<RemoveCommentRsp>> result) {
        removeCommentResult.setValue(result.value);
    }

    /**
     * 设置被选中的评论，或是有草稿
     *
     * @param momentId 关联的视频id
     * @param draftText 草稿文本
     * @param hint 提示文本
     * @param replyUserId 回复的用户id
     */
    public void selectComment(long momentId, String draftText, String hint,  long parentCommId, long replyUserId) {
        // Each call creates a new object, replacing any earlier draft and reply target.
        VideoMeta draftMeta = new VideoMeta(momentId, draftText, hint, parentCommId, replyUserId);
        selectedComment.setValue(draftMeta);
    }

    /**
     * 更新草稿文本
     *
     * @param draftText 草稿文本
     */
    public void updateDraftText(String draftText) {
        VideoMeta draftMeta = selectedComment.getValue();
        // Ignored when there is no selection or its id is not positive. An empty draft clears the
        // selection, and observers receive null. A non-empty draft changes the same object in
        // place and emits it again.
        if (draftMeta != null && draftMeta.id > 0) {
            if (TextUtils.isEmpty(draftText)) {
                selectedComment.setValue((VideoMeta)null);
            } else {
                draftMeta.title = draftText;
                selectedComment.setValue(draftMeta);
            }
        }
    }

}
