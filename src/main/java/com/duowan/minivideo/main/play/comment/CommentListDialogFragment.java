/*
 * Shows one video's comment list in a dialog. It reads the video and options from the fragment
 * arguments, fills the list from the comments cached on the video object and restores the scroll
 * spot, then fetches the first page from CommentRepository and more pages on load-more. Sending a
 * comment puts a local copy at the top, posts it to the repository, and on success raises the
 * count, fetches the first page again and broadcasts CommentAddedEvent and VideoInfoUpdateEvent. A
 * reply target goes from the reply click to onSend as a map in the comment text view's tag. On
 * dismiss, the loaded list and first visible position are written back to the video object and
 * broadcast.
 */
package com.duowan.minivideo.main.play.comment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.duowan.baseapi.service.user.IUserService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ModuleManager;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.data.bean.Comment;
import com.duowan.minivideo.data.bean.CommentResultRoot;
import com.duowan.minivideo.data.bean.RecommendFeedComment;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.http.CommentRepository;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.event.CommentAddedEvent;
import com.duowan.minivideo.event.CommentPageEvent;
import com.duowan.minivideo.event.FinishCommentListEvent;
import com.duowan.minivideo.event.VideoInfoUpdateEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.UserInfo;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.ai.fly.utils.NumberFormatUtil;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> 评论列表Dialog
 */
public class CommentListDialogFragment extends AppCompatDialogFragment implements CommentInputDialogFragment.CommentInputListener {

    private static final String TAG = "CommentListDialogFragment";

    private static final String VIDEO_INFO = "videoInfoResp";

    /**
     * Argument key for the value that is only passed back inside CommentPageEvent when the user
     * must log in before commenting.
     */
    private static final String INPUT_LAYOUT_SHOW_COMMENT_KEY = "showCommentKey";

    /**
     * Argument key for the entry point, which is reported as key3 and decides key14 in
     * reportCommentShow.
     */
    private static final String VIDEO_INFO_SENT_FROM = "startedFrom";
    private static final String VIDEO_INFO_KEY_ACTION = "keyAction";

    private XRecyclerView commentRecyclerView;

    private CommentAdapter commentAdapter;
    private ImageView closeButton;
    private LinearLayout inputLayout;
    private TextView commentCountView;
    private TextView commentText;
    private ImageView sendButton;
    // video info
    private VideoInfoResp videoInfo;
    /**
     * Passed back in CommentPageEvent when login is required. It is 0 when the argument is absent.
     */
    private long showCommentKey;

    /**
     * Entry point from the arguments. The value 5 is reported as "2" in key14, and any other value
     * as "1".
     */
    private int startedFrom = 0;

    /**
     * Only one comment query runs at a time. Both onQueryResult and onQueryError clear this flag;
     * while it is set, any other queryCommentList call returns without querying.
     */
    private boolean isLoading;

    /**
     * Holds the finish-event and query subscriptions so onDestroyView can cancel them together.
     * The addComment subscription is not added here; its handlers check isValid instead.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set on each send and read again by notifyCommentAdded as the author of the broadcast
     * comment.
     */
    private UserInfo currentUser;

    private View commentInfoLayout;
    private View headSeparateView;
    private ImageView blurBackground;

    private View rootView;
    /**
     * Set only when the input dialog has actually opened. From then on, updateNoMoreState stops
     * opening it automatically, while a login redirect leaves the flag false.
     */
    private boolean hasShownInputDialog = false;
    private int statusBarHeight;
    /**
     * When nonzero, the input dialog does not open by itself for a video with no comments.
     */
    private int keyAction = 0;

    /**
     * Puts all four values into the fragment arguments rather than fields, so they are still there
     * if the system recreates the fragment.
     */
    public static CommentListDialogFragment newInstance(VideoInfoResp resp, long showKey, int sentFrom, int keyAction) {
        Bundle args = new Bundle();
        args.putSerializable(VIDEO_INFO, resp);
        args.putLong(INPUT_LAYOUT_SHOW_COMMENT_KEY, showKey);
        args.putInt(VIDEO_INFO_SENT_FROM, sentFrom);
        args.putInt(VIDEO_INFO_KEY_ACTION, keyAction);
        CommentListDialogFragment fragment = new CommentListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void showDialog(FragmentActivity activity) {
        // show can throw, for example after the activity has saved its state. The failure is
        // logged and the dialog is not shown.
        try {
            show(activity.getSupportFragmentManager(), "CommentListDialogFragment");
        } catch (Exception e) {
            MLog.warn(TAG, "show dialog:", e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the custom CommentListDialog with this fragment's theme in place of the default
        // dialog.
        return new CommentListDialog(getContext(), getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_comment_list_dialog_fragment, container, false);
        showCommentKey = getArguments().getLong(INPUT_LAYOUT_SHOW_COMMENT_KEY, 0);
        videoInfo = (VideoInfoResp) getArguments().getSerializable(VIDEO_INFO);
        startedFrom = getArguments().getInt(VIDEO_INFO_SENT_FROM, 0);
        keyAction = getArguments().getInt(VIDEO_INFO_KEY_ACTION, 0);
        // With no video info nothing can be loaded. commentAdapter stays null, and
        // saveCommentCache relies on that to skip the write-back when this dismiss fires
        // onDismiss.
        if (videoInfo == null) {
            dismiss();
            return rootView;
        }
        commentRecyclerView = rootView.findViewById(R.id.rv_comment);
        inputLayout = rootView.findViewById(R.id.ll_input_layout);
        commentCountView = rootView.findViewById(R.id.tv_comment_num);
        commentText = rootView.findViewById(R.id.tv_comment);
        closeButton = rootView.findViewById(R.id.close_btn);
        commentInfoLayout = rootView.findViewById(R.id.ll_comment_info_layout);
        headSeparateView = rootView.findViewById(R.id.head_seperate_view);
        blurBackground = rootView.findViewById(R.id.blurBackground);
        sendButton = rootView.findViewById(R.id.iv_send);

        // Blurs the video snapshot as the dialog background, with blur radius 25 and sampling 15.
        Glide.with(getContext())
                .load(videoInfo.getOssSnapshotUrl())
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 15)))
                .into(blurBackground);

        statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();
        // The cached value can be 0 when it has not been measured yet, so it is read again from
        // the activity.
        if (statusBarHeight == 0) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        }

        commentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only load-more is used. onRefresh below is left empty because pull-to-refresh is turned
        // off.
        commentRecyclerView.setPullRefreshEnabled(false);
        commentRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                queryCommentList(true);
            }

            @Override
            public void onRefresh() {

            }
        });
        commentRecyclerView.addOnScrollListener(mScrollListener);
        commentAdapter = new CommentAdapter(getContext());
        // The second setAdapter call replaces this one with a wrapper around the same adapter that
        // shows the no-data layout when the list is empty. commentAdapter keeps the data, and the
        // recycler's adapter is the wrapper.
        commentRecyclerView.setAdapter(commentAdapter);
        CommentEmptyWrapperAdapter warpAdapter = new CommentEmptyWrapperAdapter(commentAdapter, 1);
        warpAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_nodata, commentRecyclerView, false));
        commentRecyclerView.setAdapter(warpAdapter);
        commentAdapter.setVideoInfo(videoInfo);

        // Cached comments from an earlier open of this dialog are shown at once, at their saved
        // position, before the network query below replaces them.
        if (!FP.empty(videoInfo.getCacheCommentList())) {
            commentAdapter.setData(videoInfo.getCacheCommentList());
            restoreScrollPosition(videoInfo.firstCommentPos);
        }
        if (commentRecyclerView.getDefaultFootView() != null) {
            commentRecyclerView.getDefaultFootView().setNomoreText(getString(R.string.no_more_comments));
        }

        // Only the row at adapter position 0 gets a 48dp top gap, which keeps the first row clear
        // of the header area. Every other row gets no offset.
        commentRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pizxeOfTop = parent.getChildAdapterPosition(view) == 0 ? (int) ResolutionUtils.convertDpToPixel(48, getContext()) : 0;
                outRect.set(0, pizxeOfTop, 0, 0);
            }
        });

        commentAdapter.setCommentActionListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void onReplyClick(CommentResultRoot.CommentResult comment) {
                if (!checkLoggedIn()) {
                    return;
                }
                if (comment == null || comment.commentInfo == null) {
                    showCommentInput();
                } else {

                    CommentInputDialogFragment inputFragment = CommentInputDialogFragment.newInstance("",
                            getString(R.string.comment_reply_placeholder, comment.user.getNickName())).setActionListener(CommentListDialogFragment.this);
                    inputFragment.showDialog(getChildFragmentManager());
                    Map<String, Object> params = new HashMap<>();
                    params.put("comment", comment.commentInfo);
                    params.put("user", comment.user);
                    params.put("is_reply", true);
                    commentText.setTag(params);

                }
            }

            @Override
            public void onCommentRemoved() {
                updateCommentCount();
                if (FP.empty(commentAdapter.data)) {
                    commentRecyclerView.setNoMore(false);
                }
            }
        });
        updateCommentCount();
        inputLayout.setOnClickListener(this::onInputLayoutClick);
        closeButton.setOnClickListener(this::onCloseClick);
        sendButton.setOnClickListener(this::onSendClick);
        // First page request at offset 0. The finish-event subscription and a report with result
        // false follow.
        queryCommentList(false);
        subscribeFinishEvent();
        reportCommentShow(false, false);

        return rootView;
    }

    private void onInputLayoutClick(View view) {
        showCommentInput();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * If text is already typed it is sent directly. Otherwise the input dialog opens.
     */
    private void onSendClick(View view) {
        if (!TextUtils.isEmpty(commentText.getText())) {
            onSend();
        } else {
            showCommentInput();
        }
    }

    @SuppressLint("CheckResult")
    private void subscribeFinishEvent() {
        EventBus.getDefault().register(FinishCommentListEvent.class)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::trackFinishDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFinishCommentEvent, this::onFinishEventError);
    }

    private void trackFinishDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    private void onFinishCommentEvent(FinishCommentListEvent event) throws Exception {
        if (event.resId == videoInfo.resid) {
            dismiss();
        }
    }

    private void onFinishEventError(Throwable t) throws Exception {
        MLog.info(TAG, "FinishCommentListEvent", t);
        dismiss();
    }

    /**
     * If the user is not logged in, this starts login with request code 5 and posts
     * CommentPageEvent(false, resid, showCommentKey) in place of opening the input. Otherwise it
     * opens the input filled with the current draft and clears the tag, so the next send goes out
     * as a plain comment, not a reply.
     */
    private void showCommentInput() {
        if (!AccountHelper.isLoggedIn()) {
            AccountHelper.startLogin(getActivity(), 5);
            EventBus.getDefault().post(new CommentPageEvent(false, videoInfo.resid, showCommentKey));
            return;
        }
        CommentInputDialogFragment inputFragment = CommentInputDialogFragment.newInstance(
                commentText.getText().toString(), "")
                .setActionListener(CommentListDialogFragment.this);
        inputFragment.showDialog(getChildFragmentManager());
        commentText.setTag(null);
        hasShownInputDialog = true;
    }

    private boolean checkLoggedIn() {
        if (!AccountHelper.isLoggedIn()) {
            AccountHelper.startLogin(getActivity(), 5);
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the dialog window exists by then.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.comment_dialog_animation);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending queries and the finish-event stream before the views go away, so their
        // callbacks no longer touch them.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Saves the cache before super.onDismiss, while the adapter and layout manager still hold
        // the list.
        saveCommentCache();
        super.onDismiss(dialog);
    }

    /**
     * Stores the loaded comments and the {position, top offset} of the first visible row on the
     * shared video object. VideoInfoUpdateEvent then lets the next dialog for this video start
     * from the same list and spot.
     */
    private void saveCommentCache() {
        if (commentAdapter != null) {
            videoInfo.setCacheCommentList(commentAdapter.getData());
            videoInfo.firstCommentPos = getFirstVisiblePosition();
            EventBus.getDefault().post(new VideoInfoUpdateEvent(videoInfo));
        }
    }

    /**
     * Returns the adapter position and top pixel offset of the first attached child, or {-1, -1}
     * when none is attached. For example, position 7 scrolled 30px above the top gives {7, -30}.
     */
    private int[] getFirstVisiblePosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) commentRecyclerView.getLayoutManager();
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            return new int[]{layoutManager.getPosition(topView), topView.getTop()};
        }
        return new int[]{-1, -1};
    }

    private void restoreScrollPosition(int[] pos) {
        // A null or short array, or a -1 in either slot, leaves the list where it is.
        if (pos == null || pos.length < 2 ||
                pos[0] == -1 || pos[1] == -1) {
            return;
        }
        if (commentRecyclerView != null && commentRecyclerView.getLayoutManager() != null) {
            ((LinearLayoutManager) commentRecyclerView.getLayoutManager()).scrollToPositionWithOffset(pos[0], pos[1]);
        }
    }

    /**
     * The offset is 0 for the first page, or the number of items already shown for load-more; with
     * 20 comments loaded, the next request starts at 20. A call made while another query is
     * pending is dropped, including the first-page reload after a send.
     */
    @SuppressLint("CheckResult")
    private void queryCommentList(boolean isLoadMore) {
        MLog.info(TAG, "queryCommentList");
        if (isLoading) {
            return;
        }
        isLoading = true;
        CommentRepository.instance().queryComment(videoInfo.resid, !isLoadMore ? 0 : commentAdapter.getItemCount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::trackQueryDisposable)
                .subscribe(resultRoot -> onQueryResult(isLoadMore, resultRoot),
                        throwable -> onQueryError(throwable));
    }

    private void trackQueryDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    private void onQueryResult(boolean isLoadMore, ResultRoot<CommentResultRoot> resultRoot) throws Exception {
        isLoading = false;
        finishLoading();
        // A non-empty page replaces the data when it is the first page (and resets the footer), or
        // is appended for load-more. A missing or empty page goes to updateNoMoreState.
        if (resultRoot.data != null && resultRoot.data.getResult() != null
                && !FP.empty(resultRoot.data.getResult().getList())) {
            if (!isLoadMore) {
                List<CommentResultRoot.CommentResult> data = resultRoot.data.getResult().getList();
                commentAdapter.setData(data);
                commentRecyclerView.setNoMore(false);
            } else {
                commentAdapter.addData(resultRoot.data.getResult().getList());
            }
        } else {
            updateNoMoreState();
        }
        //当datalist 的数量不足拼页时，表示已经到底, 所以不需要再上拉
        if (null != resultRoot.data && null != resultRoot.data.result
                && (resultRoot.data.result.isEnd || resultRoot.data.result.list.size() < 20)) {
            updateNoMoreState();
        }
    }

    /**
     * Ends the spinner and clears the loading flag so a later load-more can try again, then
     * applies the same no-more rules as an empty page.
     */
    private void onQueryError(Throwable throwable) throws Exception {
        finishLoading();
        isLoading = false;
        updateNoMoreState();
        MLog.info(TAG, throwable.toString());
    }

    /**
     * The "no more" footer is only turned on when comments exist. An empty list keeps it off so
     * the empty view is shown instead.
     */
    private void updateNoMoreState() {
        if (!FP.empty(commentAdapter.data)) {
            commentRecyclerView.setNoMore(true);
        } else {
            commentRecyclerView.setNoMore(false);
        }

        // Opens the input dialog by itself, at most once per shown dialog, when the list is empty
        // and keyAction is 0.
        if (!hasShownInputDialog && (keyAction == 0 && commentAdapter != null && FP.empty(commentAdapter.getData()))) {
            showCommentInput();
        }
    }


    @Override
    public void onInputChanged(String text) {
        // Copies the input dialog's text into the bar. Empty text shows the add-comment hint.
        if (TextUtils.isEmpty(text)) {
            commentText.setHint(R.string.comment_addComment_tips);
            commentText.setText("");
        } else {
            commentText.setText(text);
        }
    }

    @Override
    public void onSend() {
        // The tag is either null (a plain comment) or the map built in onReplyClick. isReply
        // becomes true only when "is_reply" holds a Boolean true.
        Object comment = commentText.getTag();
        boolean isReply = false;
        String text = commentText.getText().toString();
        UserInfo user = null;
        Comment comment1 = null;
        if (comment != null) {
            Map<String, Object> params = (Map<String, Object>) comment;
            comment1 = (Comment) params.get("comment");
            user = (UserInfo) params.get("user");
            Object value = params.get("is_reply");
            if (value instanceof Boolean) {
                isReply = (boolean) value;
            }
        }
        sendCommentRequest(comment1, user, text, isReply);
        commentText.setText("");
    }

    @SuppressLint("CheckResult")
    private void sendCommentRequest(Comment atComment, UserInfo atUser, String comment, boolean isReply) {
        // Builds a local copy of the new comment, timed with the current clock in ms, by the
        // current user or by a blank UserInfo when there is none. It is shown at position 0 before
        // the server answers.
        final CommentResultRoot.CommentResult commentResult = new CommentResultRoot.CommentResult();
        currentUser = (UserInfo) ServiceManager.getInstance().getService(IUserService.class).getCurrentUser();
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        commentResult.setUser(currentUser);
        final Comment commentInfo = new Comment();
        commentInfo.setComment(comment);
        commentInfo.setAddTime(System.currentTimeMillis());
        commentResult.setCommentInfo(commentInfo);
        // 回复时携带atComment
        if (isReply && atComment != null && atUser != null) {
            commentResult.setRepliedCommentInfo(atComment);
            commentResult.setRepliedUser(atUser);
        }

        //评论影响列表数据.
        if (null != currentUser) {
            commentAdapter.insertData(commentResult, 0);
        }
        long atCommentId = isReply && atComment != null && atUser != null ? atComment.getId() : 0;
        long atUserId = isReply && atComment != null && atUser != null ? atUser.getUid() : 0;
        // Scrolls to the top so the comment just added is visible.
        commentRecyclerView.smoothScrollToPosition(0);

        CommentRepository.instance().addComment(videoInfo.resid,
                comment,
                atCommentId,
                atUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultRoot -> onAddCommentResult(commentInfo, atComment, atUser, resultRoot),
                        this::onAddCommentError);
        // Reported as soon as the request is made, not after the server answers. A nonzero target
        // comment id marks it as a reply.
        reportCommentShow(true, atCommentId > 0);
    }

    private void onAddCommentResult(Comment commentInfo,
                                    Comment atComment,
                                    UserInfo atUser,
                                    ResultRoot<CommentResultRoot> resultRoot) throws Exception {
        // Code 0 counts as success: a toast, a higher comment count shared through
        // VideoInfoUpdateEvent, a first-page reload that replaces the local copy, and
        // CommentAddedEvent. Code 3 drops the local copy and shows the rejection toast. Any other
        // code leaves the local copy in the list.
        if (resultRoot.data.code == 0) {
            if (isValid()) {
                Toast.makeText(getContext(), getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
            }
            // The count and broadcast happen even when the fragment is detached. Only the view
            // updates are guarded by isValid.
            videoInfo.commentCount++;
            EventBus.getDefault().post(new VideoInfoUpdateEvent(videoInfo));
            if (isValid()) {
                updateCommentCount();
                queryCommentList(false);
                commentRecyclerView.smoothScrollToPosition(0);
            }

            notifyCommentAdded(commentInfo, resultRoot.data.result, atComment, atUser);

        } else if (resultRoot.data.code == 3) {
            //被过圈
            if (isValid()) {
                commentAdapter.removeSendingComment();
                Toast.makeText(getContext(), getString(R.string.comment_wrongful_tip), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A failed request removes the local copy, but only while the fragment is still attached.
     */
    private void onAddCommentError(Throwable throwable) throws Exception {
        if (isValid()) {
            commentAdapter.removeSendingComment();
        }
    }

    /**
     * The addComment callbacks can arrive after the dialog closed, so they check attachment before
     * touching views or resources.
     */
    private boolean isValid() {
        return isAdded();
    }

    private void notifyCommentAdded(Comment commentInfo,
                                    CommentResultRoot.CommentResultList addCommentInfo,
                                    Comment atComment,
                                    UserInfo atUser) {
        // Gives the local Comment the id the server assigned, so listeners of CommentAddedEvent
        // get the real id.
        commentInfo.setId(addCommentInfo.getAddCommentId());
        RecommendFeedComment feedComment = new RecommendFeedComment();
        feedComment.commentInfo = commentInfo;
        feedComment.user = currentUser;
        feedComment.repliedCommentInfo = atComment;
        feedComment.repliedUser = atUser;
        EventBus.getDefault().post(new CommentAddedEvent(true, videoInfo.resid, feedComment));
    }

    private void updateCommentCount() {
        // A negative count is shown as 0. notifyItemChanged(0) goes to the recycler's own adapter,
        // the empty-view wrapper, so its first row is rebound.
        commentCountView.setText(getString(R.string.comment_count, NumberFormatUtil.formatCount(videoInfo.commentCount > 0 ? videoInfo.commentCount : 0)));
        commentRecyclerView.getAdapter().notifyItemChanged(0);
    }

    public void finishLoading() {
        commentRecyclerView.loadMoreComplete();
        commentRecyclerView.refreshComplete();
    }

    /**
     * Hides the header separator and makes the header background transparent while the first
     * comment still reaches below the count title. In window coordinates, an item bottom at y=400
     * against a title bottom at y=300 hides it. Once the first comment is scrolled past, or the
     * first row is not a comment, the header shows again.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int fistVisiblePos = layoutManager.findFirstVisibleItemPosition();
            //如果第一项处于可见状态
            if (fistVisiblePos == 0) {
                View child = recyclerView.getChildAt(fistVisiblePos);
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                    if (viewHolder instanceof CommentAdapter.CommentViewHolder) {
                        CommentAdapter.CommentViewHolder commentViewHolder = (CommentAdapter.CommentViewHolder) viewHolder;
                        View commentItemView = commentViewHolder.getCommentItemView();
                        int[] locationItemView = new int[2];
                        commentItemView.getLocationInWindow(locationItemView);
                        int[] locationTitle = new int[2];
                        commentCountView.getLocationInWindow(locationTitle);
                        if ((locationItemView[1] + commentItemView.getHeight()) >
                                (locationTitle[1] + commentCountView.getHeight())) {
                            setHeaderVisible(false);
                        } else {
                            setHeaderVisible(true);
                        }
                    } else {
                        setHeaderVisible(true);
                    }
                } else {
                    setHeaderVisible(true);
                }
            } else {
                setHeaderVisible(true);
            }
        }
    };

    /**
     * Changes views only when the state flips, so frequent scroll events do not reset the
     * background each time.
     */
    private void setHeaderVisible(boolean visible) {
        if (visible && headSeparateView.getVisibility() != View.VISIBLE) {
            headSeparateView.setVisibility(View.VISIBLE);
            commentInfoLayout.setBackgroundResource(R.drawable.shape_comment_list_bg);
        }

        if (!visible && headSeparateView.getVisibility() == View.VISIBLE) {
            headSeparateView.setVisibility(View.INVISIBLE);
            commentInfoLayout.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * @param result 结果
     * @param isReply 是否回复评论
     */
    public void reportCommentShow(boolean result, boolean isReply) {
        // playFrom 17 is reported as 2. key7 is added only for a sent comment ("2" for a reply,
        // "1" otherwise), and key25 only when the reported playFrom is 2. The method runs with
        // result false when the dialog opens and with true after each send.
        int playFrom = videoInfo.playFrom;
        if (videoInfo.playFrom == 17) {
            playFrom = 2;
        }
        Map<String, String> param = new HashMap<>();
        param.put("key2", videoInfo.resid + "");
        param.put("key3", startedFrom + "");
        param.put("key6", playFrom + "");
        if (result) {
            param.put("key7", isReply ? "2" : "1");
        }

        // 观看模式，1：内流，2：外流
        param.put("key14", startedFrom == 5 ? "2" : "1");

        param.put("key15", videoInfo.token);
        param.put("key24", videoInfo.dispatchId);
        if (playFrom == 2) {
            param.put("key25", videoInfo.strategy);
        }
        ModuleManager.getModule(HiidoReporter.class)
                .report(AccountHelper.getUid(), "60202", "0002", param);
    }
}
