/*
 * A centered options dialog for one comment, driven by the arguments packed in newInstance. Copy
 * puts the text on the clipboard and report opens ReportEvilActivity. Delete is visible only when
 * the current uid from the parent's CommentViewModel equals the author id. Delete opens an
 * activity-owned confirm dialog and dismisses this fragment at once; confirming calls
 * removeComment on the captured view model. onStart sizes the window to 83% of the display width
 * on a transparent background.
 */
package com.ai.fly.video.comment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.base.ILoadingView;
import com.ai.fly.base.BaseDialogFragment;
import com.ai.fly.video.R;
import com.ai.fly.video.report.ReportEvilActivity;

import org.jetbrains.annotations.NotNull;

public class CommentOptionDialogFragment extends BaseDialogFragment {

    /**
     * These keys must match the getLong/getString reads below. A missing long key reads back as 0.
     */
    public static CommentOptionDialogFragment newInstance(long commentUserId, long momentId, long commentId, String comment) {
        CommentOptionDialogFragment fragment = new CommentOptionDialogFragment();
        Bundle args = new Bundle();
        args.putLong("commentUserId", commentUserId);
        args.putLong("momentId", momentId);
        args.putLong("commentId", commentId);
        args.putString("comment", comment);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView copyView;
    private TextView reportView;
    private TextView deleteView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_option_comment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(@Nullable Bundle view) {
        super.initView(view);

        // Fields are assigned here, so initListener must run after initView or the listeners hit
        // null views.
        copyView = (TextView) getView().findViewById(R.id.tv_copy);
        reportView = (TextView) getView().findViewById(R.id.tv_report);

        CommentViewModel viewModel = ViewModelProviders.of(getParentFragment()).get(CommentViewModel.class);
        long currentUid = viewModel.getCurrentUid();
        long commentUserId = getArguments().getLong("commentUserId");

        deleteView = (TextView) getView().findViewById(R.id.tv_delete);
        // Hiding is only the UI side of this rule; removeComment checks the same uid match again
        // before sending.
        deleteView.setVisibility(currentUid == commentUserId ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();

        copyView.setOnClickListener(this::onCopyClick);
        reportView.setOnClickListener(this::onReportClick);
        deleteView.setOnClickListener(this::onDeleteClick);
    }

    private void onCopyClick(@NonNull View view) {
        String comment = getArguments().getString("comment");
        copyComment(comment);
    }

    private void onReportClick(@NonNull View view) {
        // Ids are read from arguments at click time. The report screen gets them before this
        // dialog dismisses itself.
        long commentId = getArguments().getLong("commentId");
        long momentId =  getArguments().getLong("momentId");
        reportComment(momentId, commentId);
    }

    private void onDeleteClick(@NonNull View view) {
        showDeleteConfirm();
    }

    @Override
    @NotNull
    protected ILoadingView createLoadingView() {
        return null;
    }


    @Override
    public void onStart() {
        super.onStart();

        // 设置dialog大小和背景
        Dialog dialog = getDialog();
        if (null != dialog) {
            Display d = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            int width = size.x;

            // Width is truncated after scaling: a 1080 px display gives (int)(896.4) = 896 px, and
            // the height wraps the content.
            dialog.getWindow().setLayout((int) (width * 0.83), WindowManager.LayoutParams.WRAP_CONTENT);

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    /**
     * 复制评论
     */
    private void copyComment(String comment) {
        // The text is copied as plain text labeled "comment", then the option dialog closes.
        ClipboardManager cmb = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData mClipData = ClipData.newPlainText("comment", comment);
        cmb.setPrimaryClip(mClipData);

        dismiss();
    }

    /**
     * 举报
     */
    private void reportComment(long momentId, long commentId) {
        ReportEvilActivity.start(getActivity(), 1, momentId, commentId);

        dismiss();
    }


    /**
     * 删除评论
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(getString(R.string.comment_delete));

        // Ids are read into locals before dismiss so the button lambda captures plain values
        // rather than reading this fragment later.
        long commentId = getArguments().getLong("commentId");
        long momentId =  getArguments().getLong("momentId");
        long commentUserId = getArguments().getLong("commentUserId");

        // Taken now: once dismissed below, this fragment has no parent fragment to take it from.
        CommentViewModel viewModel = ViewModelProviders.of(getParentFragment()).get(CommentViewModel.class);
        builder.setPositiveButton(getString(R.string.comment_delete_confirm),
                (dialogInterface, i) -> deleteComment(viewModel, commentUserId, momentId, commentId));

        // The negative button needs no action because AlertDialog dismisses itself on any button
        // press.
        builder.setNegativeButton(getString(R.string.comment_delete_cancel), CommentOptionDialogFragment::onCancelClick);

        // The confirm dialog is built on the activity, so it stays up after this fragment is
        // dismissed on the next line; its button uses the view model taken above.
        builder.show();

        dismiss();
    }

    private void deleteComment(CommentViewModel viewModel, long commentUserId, long momentId, long commentId) {
        viewModel.removeComment(commentUserId, momentId, commentId);
    }

    private static void onCancelClick(DialogInterface dialogInterface, int i) {
    }
}
