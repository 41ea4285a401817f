/*
 * Binds a video's comments to rows and turns row gestures into actions. A tap goes to
 * CommentActionListener.onReplyClick, and a long press opens a one-item dialog chosen by isMine.
 * Delete and report requests go to CommentRepository on an io thread, and their replies are
 * handled on the main thread. A successful delete removes the row, lowers videoInfo.commentCount
 * and posts a CommentAddedEvent on EventBus. Callers replace, append to or insert into the list,
 * and each change sends the matching notify call.
 */
package com.duowan.minivideo.main.play.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.data.bean.CommentResultRoot;
import com.duowan.minivideo.data.bean.RecommendFeedComment;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.http.CommentRepository;
import com.duowan.minivideo.event.CommentAddedEvent;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The comments of one video: a row shows the writer, the comment and whom it answers. A tap
 * replies; a long press deletes one's own comment or reports another's.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * Callbacks of the screen that holds the list. Either may be unset, and each call site checks
     * for null.
     */
    public interface CommentActionListener {
        void onReplyClick(CommentResultRoot.CommentResult comment);

        void onCommentRemoved();
    }

    private final Context context;
    /**
     * Public and also returned by getData, so outside changes skip the notify calls made here.
     */
    public List<CommentResultRoot.CommentResult> data = new ArrayList<>();
    private VideoInfoResp videoInfo;
    private CommentActionListener actionListener;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setVideoInfo(VideoInfoResp videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setCommentActionListener(CommentActionListener listener) {
        this.actionListener = listener;
    }

    public List<CommentResultRoot.CommentResult> getData() {
        return data;
    }

    public void setData(List<CommentResultRoot.CommentResult> list) {
        // Copies the list, so later changes to the caller's list do not reach the rows.
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addData(List<CommentResultRoot.CommentResult> list) {
        // Rows already shown keep their positions, and only the appended range is announced. For
        // example, 20 rows plus 5 new ones notifies positions 20 to 24.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void insertData(CommentResultRoot.CommentResult comment, int position) {
        data.add(position, comment);
        notifyItemInserted(position);
    }

    /** Takes back the comment shown at the top while it was being sent. */
    public void removeSendingComment() {
        // Drops whatever sits at position 0, so the pending comment must have been put there with
        // insertData(comment, 0). An empty list is left alone.
        if (!data.isEmpty()) {
            data.remove(0);
            notifyItemRemoved(0);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CommentResultRoot.CommentResult comment = data.get(position);
        // A comment without a user shows an empty name instead of failing.
        holder.nickname.setText(comment.getUser() == null ? "" : comment.getUser().nickName);
        String text = comment.getCommentInfo().getComment();
        // A reply is prefixed with the replied user's name through the comment_reply_placeholder
        // string, followed by a colon and the text.
        if (comment.repliedUser != null) {
            text = context.getString(R.string.comment_reply_placeholder, comment.repliedUser.nickName) + ": " + text;
        }
        holder.comment.setText(text);
        holder.itemView.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onReplyClick(comment);
            }
        });
        // Returning true consumes the long press, so it does not also fire the tap's reply.
        holder.itemView.setOnLongClickListener(v -> {
            showActions(comment);
            return true;
        });
    }

    private boolean isMine(CommentResultRoot.CommentResult comment) {
        // A uid of 0 in the comment info falls back to the user's uid when there is a user. The
        // result is passed to AccountHelper.isCurrentUser.
        long writer = comment.getCommentInfo().getUid();
        if (writer == 0 && comment.getUser() != null) {
            writer = comment.getUser().uid;
        }
        return AccountHelper.isCurrentUser(writer);
    }

    private void showActions(CommentResultRoot.CommentResult comment) {
        boolean mine = isMine(comment);
        // The dialog has one item: delete for one's own comment, report otherwise. Picking it runs
        // the matching request.
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{context.getString(mine ? R.string.comment_delete : R.string.comment_report)},
                        (dialog, which) -> {
                            if (mine) {
                                delete(comment);
                            } else {
                                report(comment);
                            }
                        })
                .show();
    }

    @SuppressLint("CheckResult")
    void delete(CommentResultRoot.CommentResult comment) {
        // videoInfo must have been set with setVideoInfo before any delete or report, because its
        // resid names the video.
        CommentRepository.instance().deleteComment(videoInfo.resid, comment.getCommentInfo().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A reply without data, or with a non-zero code, counts as a failure: the user
                    // gets only a toast and the row stays.
                    if (result.data == null || result.data.code != 0) {
                        ToastUtils.showToast(R.string.comment_delete_failed);
                        return;
                    }
                    // The row is looked up again by object, since its position may have moved
                    // while the request ran. A row that is already gone is skipped.
                    int index = data.indexOf(comment);
                    if (index >= 0) {
                        data.remove(index);
                        notifyItemRemoved(index);
                    }
                    if (videoInfo.commentCount > 0) {
                        videoInfo.commentCount--;
                    }
                    // Other screens learn of the removal through this event. It is posted with
                    // false as its first argument, the video's resid, and the removed comment's
                    // info and user.
                    RecommendFeedComment removed = new RecommendFeedComment();
                    removed.commentInfo = comment.getCommentInfo();
                    removed.user = comment.getUser();
                    EventBus.getDefault().post(new CommentAddedEvent(false, videoInfo.resid, removed));
                    if (actionListener != null) {
                        actionListener.onCommentRemoved();
                    }
                }, t -> {
                    // A failed request leaves the list and the count as they were.
                    MLog.info("CommentAdapter", "delete comment failed", t);
                    ToastUtils.showToast(R.string.comment_delete_failed);
                });
    }

    @SuppressLint("CheckResult")
    void report(CommentResultRoot.CommentResult comment) {
        // Reporting changes nothing on screen. Only the toast tells success (a code of 0) apart
        // from failure.
        CommentRepository.instance().reportComment(videoInfo.resid, comment.getCommentInfo().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> ToastUtils.showToast(result.data != null && result.data.code == 0
                                ? R.string.comment_report_success : R.string.comment_report_failed),
                        t -> ToastUtils.showToast(R.string.comment_report_failed));
    }

    /**
     * Holds the name and text views, found once at creation.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        final TextView nickname;
        final TextView comment;

        CommentViewHolder(View itemView) {
            super(itemView);
            nickname = itemView.findViewById(R.id.tv_comment_nickname);
            comment = itemView.findViewById(R.id.tv_comment_content);
        }

        public View getCommentItemView() {
            return itemView;
        }
    }
}
