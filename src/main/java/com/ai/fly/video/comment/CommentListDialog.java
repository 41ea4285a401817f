/*
 * Bottom-sheet dialog that lists the comments of one moment and lets the user page through them,
 * post, reply, delete, and open a commenter's profile. Network work goes through CommentViewModel:
 * the dialog calls its load, post and select methods and reacts to four LiveData results. nextId
 * is the shared paging cursor. Zero means the next result replaces the list, any other value
 * appends, and a post or retry resets it to zero. The moment's comment count is adjusted locally
 * and broadcast on EventBus after each post or delete.
 */
package com.ai.fly.video.comment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.statistic.StatisticsDispatcher;
import com.ai.fly.base.statistic.VideoStatisticHelper;
import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.CommentWrap;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.RemoveCommentRsp;
import com.ai.fly.user.UserService;
import com.ai.fly.utils.NumberFormatUtil;
import com.ai.fly.video.R;
import com.ai.fly.video.bean.VideoMeta;
import com.ai.fly.video.holder.MomentBox;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.ToastUtil;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.widget.MultiStatusView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CommentListDialog extends BottomSheetDialogFragment {

    private RecyclerView commentList;
    private CommentListAdapter adapter;
    private TextView inputView;
    private ImageView sendButton;
    private TextView countView;
    private ImageView closeButton;
    private BottomSheetBehavior<View> behavior;
    private MomentWrap moment;
    /**
     * Cursor sent with every load. 0 requests the first page, and handleCommentList advances it
     * from each response.
     */
    private long nextId = 0;
    /**
     * Adapter position of the last long-pressed comment, which handleDeleteResult removes on
     * success; -1 when none is pending.
     */
    private int selectedPosition = -1;
    /**
     * Created lazily once and reused for every reply or new comment.
     */
    private CommentInputDialogFragment replyDialog = null;
    private MultiStatusView statusView;
    private CommentViewModel viewModel;

    /**
     * The moment travels as a Serializable argument so it survives fragment re-creation;
     * onViewCreated reads it back under the same key.
     */
    public static CommentListDialog newInstance(MomentWrap moment) {
        Bundle args = new Bundle();
        args.putSerializable("moment_wrap", moment);
        CommentListDialog fragment = new CommentListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommentListDialogSytle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; adjustHeight sizes the surrounding bottom sheet later.
        View view = inflater.inflate(R.layout.fragment_comment, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化View
        commentList = (RecyclerView) view.findViewById(R.id.rv_comment_list);
        commentList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommentListAdapter(getActivity());
        commentList.setAdapter(adapter);

        commentList.addItemDecoration(new CommentItemDecoration(DisplayUtil.dpToPx(11)));
        // Used as the adapter's empty view, so it shows only while the list has no items. It
        // starts in the loading state until the first result arrives.
        statusView = (MultiStatusView) LayoutInflater.from(getContext()).inflate(R.layout.comment_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        statusView.setStatus(MultiStatusView.STATUS_LOADING);
        adapter.setEmptyView(statusView);
        inputView = (TextView) view.findViewById(R.id.tv_comment_input);
        countView = (TextView) view.findViewById(R.id.tv_comment_count);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        sendButton = (ImageView) view.findViewById(R.id.iv_comment_send);
        // 初始化数据
        moment = (MomentWrap) getArguments().getSerializable("moment_wrap");


        // Order matters here. moment must already be read, because loadComments sends
        // moment.lMomId. Observers must be attached first so the result reaches handleCommentList.
        // bindListeners needs the adapter and statusView created above.
        observeViewModel();

        bindListeners();

        loadComments();

        updateCountText();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart, when the dialog and its bottom-sheet view exist.
        adjustHeight();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own background shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.BottomSheetDialogAnimation);
        return dialog;
    }

    private void observeViewModel() {
        // The view model is scoped to this fragment, and each observer uses the fragment as its
        // lifecycle owner.
        viewModel = ViewModelProviders.of(this).get(CommentViewModel.class);

        viewModel.commentInfoResult.observe(this, this::handleCommentList);

        viewModel.postCommentResult.observe(this, this::handlePostResult);

        viewModel.removeCommentResult.observe(this, this::handleDeleteResult);

        // selectedComment carries the draft; its title becomes the input text.
        viewModel.selectedComment.observe(this, this::updateInput);
    }

    private void handleCommentList(ResponseWrapper<CommentInfoRsp> commentInfoRspResponseWrapper) {
        // A null wrapper or negative code counts as failure: load-more is marked failed and the
        // empty view shows the error text, which can be tapped to retry.
        if (commentInfoRspResponseWrapper == null || commentInfoRspResponseWrapper.code < 0) {
            adapter.loadMoreFail();
            statusView.setStatus(MultiStatusView.STATUS_ERROR);
            return;
        }

        // nextId of 0 marks the first page, so setComments replaces the rows; later pages append.
        // For example, the first load sends 0 and replaces; if the server returns lNextId 42, the
        // next load-more sends 42 and appends.
        setComments(commentInfoRspResponseWrapper.data.vComment, nextId == 0);
        // Paging ends when the server returns -1 or no comments, and nextId is then left
        // unchanged; otherwise the cursor moves to the returned value.
        if (commentInfoRspResponseWrapper.data.lNextId == -1
                || commentInfoRspResponseWrapper.data.vComment == null
                || commentInfoRspResponseWrapper.data.vComment.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
            nextId = commentInfoRspResponseWrapper.data.lNextId;
        }
        // Set to EMPTY on every successful result; it is visible only when the adapter holds no
        // items, so a non-empty page hides it.
        statusView.setStatus(MultiStatusView.STATUS_EMPTY);
    }

    private void handlePostResult(ResponseWrapper<PostCommentRsp> postCommentRspResponseWrapper) {
        if (postCommentRspResponseWrapper == null || postCommentRspResponseWrapper.code < 0) {
            ToastUtil.showToast(R.string.comment_post_fail);
            return;
        }

        // The count is bumped locally instead of refetched. nextId must be zeroed before
        // loadComments so the reload replaces the list and the new comment appears at the top. The
        // MomentBox event then tells other screens about the new count.
        moment.iCommentNum++;
        updateCountText();
        commentList.scrollToPosition(0);//评论成功滚到首个位置
        nextId = 0L;
        loadComments();

        trackPostSuccess();

        EventBus.getDefault().post(new MomentBox(moment));
    }

    private void handleDeleteResult(ResponseWrapper<RemoveCommentRsp> removeCommentRspResponseWrapper) {
        if (removeCommentRspResponseWrapper == null || removeCommentRspResponseWrapper.code < 0) {
            ToastUtil.showToast(getString(R.string.comment_delete_fail));
            return;
        }

        // 移除本地
        adapter.remove(selectedPosition);
        // Relies on the position saved by the last long-press; it is reset to -1 once that row is
        // removed. The count drops and is broadcast the same way as after a post.
        selectedPosition = -1;
        moment.iCommentNum--;
        updateCountText();
        EventBus.getDefault().post(new MomentBox(moment));
    }

    /**
     * A null value or empty title clears the input and disables send; otherwise the title is shown
     * and send is enabled.
     */
    private void updateInput(@Nullable VideoMeta page) {
        if (page == null || TextUtils.isEmpty(page.title)) {
            inputView.setText("");
            updateSendButton(false);
        } else {
            inputView.setText(page.title);
            updateSendButton(true);
        }
    }

    private void bindListeners() {
        // Load-more, triggered at the end of the list, fetches with the current nextId and so
        // appends.
        adapter.setOnLoadMoreListener(this::reloadComments, commentList);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        closeButton.setOnClickListener(this::onCloseClick);
        inputView.setOnClickListener(this::onInputClick);
        sendButton.setOnClickListener(this::onSendClick);
        statusView.setOnClickListener(this::onEmptyRetryClick);
    }


    private void reloadComments() {
        loadComments();
    }

    /**
     * Tapping a comment opens the reply dialog aimed at it. The hint names the commenter, the
     * comment id and uid become the parent and reply-to targets, and the current input text is
     * prefilled.
     */
    private void onItemClick(BaseQuickAdapter adpater1, View view, int position) {
        CommentWrap wrap = (CommentWrap) adapter.getItem(position);


        String hint = this.getString(R.string.comment_reply_placeholder, wrap.sNickname);

        showReplyDialogWithIds(inputView.getText().toString().trim(), hint, wrap.lCommId, wrap.lUid);
    }

    /**
     * Saves the position for a later delete, then opens the option dialog with the author uid,
     * moment id, comment id and text. Returning true consumes the long-press.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        CommentWrap wrap = (CommentWrap) this.adapter.getItem(position);

        CommentOptionDialogFragment.newInstance(wrap.lUid, moment.lMomId, wrap.lCommId, wrap.sContent)
                .show(getChildFragmentManager(), "VideoCommentOptionDialogFragment");
        return true;
    }

    /**
     * Only avatar taps act, opening the commenter's home page.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_avatar) {
            CommentWrap wrap = (CommentWrap) this.adapter.getItem(position);
            ComponentRegistry.getComponent(UserService.class).gotoUserHomepage(getActivity(), wrap.lUid);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Opens the reply dialog for a top-level comment: parent and reply-to ids are 0 and the hint
     * is empty.
     */
    private void onInputClick(View view) {
        String text = inputView.getText().toString().trim();
        showReplyDialog(text, "");
    }

    /**
     * Posts the trimmed text, then clears both the field and the view model's draft so the next
     * dialog starts empty. Send is enabled only through updateInput when the draft title is
     * non-empty.
     */
    private void onSendClick(View view) {
        String content = inputView.getText().toString().trim();

        viewModel.postComment(content);

        inputView.setText("");
        viewModel.updateDraftText("");
    }

    /**
     * Retry restarts from the first page, so its result replaces the list.
     */
    private void onEmptyRetryClick(View view) {
        nextId = 0;
        loadComments();
    }

    /**
     * Swaps the icon to match the state; only the enabled branch also sets the button clickable.
     */
    private void updateSendButton(boolean enabled) {
        if (enabled) {
            sendButton.setEnabled(true);
            sendButton.setClickable(true);
            sendButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_send_abled));
        } else {
            sendButton.setEnabled(false);
            sendButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_comment_send_disabled));
        }
    }


    private void loadComments() {
        viewModel.loadComments(
                moment.lMomId,
                nextId);
    }

    /**
     * Sizes the sheet to 76% of display height; for example, a 2000px-tall display gives 1520px.
     * The same value is used as peek height, so the sheet opens at full size. Peek height is
     * deferred with view.post so the view has its parent by then.
     */
    private void adjustHeight() {
        // 设置Dialog高度
        Dialog dialog = getDialog();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int height = (int) (size.y * 0.76);
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (dialog != null) {
            bottomSheet.getLayoutParams().height = height;
        }
        View view = getView();
        view.post(() -> {
            setPeekHeight(view, height);
        });
    }

    /**
     * The parent must use CoordinatorLayout params with a BottomSheetBehavior, or the casts throw.
     * The behavior is kept in the field.
     */
    private void setPeekHeight(View view, int peekHeight) {
        View parent = (View) view.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        this.behavior = (BottomSheetBehavior<View>) behavior;
        this.behavior.setPeekHeight(peekHeight);
    }

    /**
     * A null list is treated as empty, so replacing still clears old rows. true replaces the data
     * through setNewData; false appends it.
     */
    private void setComments(ArrayList<CommentWrap> rsp, boolean isLoadMore) {
        if (rsp == null) {
            rsp = new ArrayList<>();
        }
        if (isLoadMore)
            adapter.setNewData(rsp);
        else
            adapter.addData(rsp);
    }


    /**
     * Skipped when detached, because getString needs a context; negative counts are shown as 0.
     */
    private void updateCountText() {
        if (this.isAdded()) {
            countView.setText(getString(R.string.comment_count, NumberFormatUtil.formatCount(moment.iCommentNum > 0 ? moment.iCommentNum : 0)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void showReplyDialog(String content, String hint) {
        showReplyDialogWithIds(content, hint, 0, 0);
    }


    /**
     * Does nothing when this dialog is detached or the reply dialog is already added, so a second
     * copy never stacks. The target is stored in the view model before the dialog is shown.
     */
    private void showReplyDialogWithIds(String content, String hint, long parentCommId, long replyToUid) {
        if (!isAdded()) {
            return;
        }
        if (replyDialog == null) {
            replyDialog = new CommentInputDialogFragment();
        }

        if (replyDialog.isAdded()) {
            return;
        }

        viewModel.selectComment(moment.lMomId, content, hint, parentCommId, replyToUid);
        replyDialog.showDialog(getChildFragmentManager());
    }

    /**
     * Logs a post-success event carrying the moment id and its source name.
     */
    private void trackPostSuccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put("v1", moment.lMomId + "");
        map.put("v3", VideoStatisticHelper.getSourceName(moment));
        StatisticsDispatcher.getInstance().onEvent("VideoPlayCommentSuccess", "", map);
    }

}
