/*
 * Shows a full-screen comment list for the single video passed in the launching intent, lets a
 * signed-in user post comments and replies, and keeps other screens in sync through the event bus.
 * onCreate binds the views, the input fragment and a paging recycler list, then asks for the first
 * page. queryComments and onCommentsLoaded share the isLoading flag and the adapter's item count
 * to page in more results when the list footer is reached. A sent comment is put at the top of the
 * list before the server answers, then either confirmed with a new count and a reload, or removed
 * again. Closing by the close button, by back or by pulling the page down stores the adapter's
 * comments on the video object and broadcasts it, so a later open can start from that cache.
 */
package com.duowan.minivideo.main.play.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseapi.service.user.IUserService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ModuleManager;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.widget.PullDownConstraintLayout;
import com.duowan.minivideo.data.bean.Comment;
import com.duowan.minivideo.data.bean.CommentResultRoot;
import com.duowan.minivideo.data.bean.RecommendFeedComment;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.http.CommentRepository;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.event.CommentPageEvent;
import com.duowan.minivideo.event.VideoInfoUpdateEvent;
import com.duowan.minivideo.event.CommentAddedEvent;
import com.duowan.minivideo.event.FinishCommentListEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.BlurImageLoader;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.ai.fly.utils.NumberFormatUtil;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements CommentListener so the input fragment reports saved drafts and sends back here
 * through onDraftSaved and onSend.
 */
@SuppressLint("CheckResult")
public class CommentListActivity  extends BaseActivity implements CommentInputFragment.CommentListener {
    /**
     * Width in dp of the left-edge strip where both nested layouts drop touch events; it is
     * public, static and mutable, so a change affects every instance of both. For example, 50 dp
     * at density 3 is 150 px.
     */
    public static int edgeTouchWidthDp = 50;

    private CommentInputFragment inputFragment;
    private BehaviorCallback fragmentHelper;
    private XRecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    private TextView commentCountView;
    private TextView commentEditText;
    private VideoInfoResp videoInfo;
    private LinearLayout inputLayout;
    private PullDownConstraintLayout pullDownLayout;
    private ImageView closeButton;
    private ImageView sendButton;
    /**
     * Stops queryComments from starting a second request while one is running; both the success
     * and the error handler clear it.
     */
    private boolean isLoading;
    /**
     * Lets onResume tell the first resume, which checks the keyboard flag, from a return to the
     * page, which posts the page-shown event.
     */
    private boolean isFirstResume = true;
    /**
     * Set by finish and finishActivity before onPause runs, so a pause caused by closing does not
     * post the page-hidden event.
     */
    private boolean isFinishing = false;
    private View commentInfoLayout;
    private View headSeparateView;
    private int videoPosition;
    /**
     * Passed unchanged into each CommentPageEvent this page posts.
     */
    private long showCommentKey;
    /**
     * Filled in by onSend and read later by broadcastNewComment, so the broadcast carries the user
     * from the latest send.
     */
    private UserInfo currentUser;
    private ImageView blurBackground;
    /**
     * Intent flag, read on the first resume, that opens the input shortly after the page appears.
     */
    private boolean showKeyboard = false;
    /**
     * Intent value passed into the analytics map as-is and also used to choose the key14 value.
     */
    private int startedFrom = 0;

    /**
     * Decides whether the fixed header shows its separator and dark background. Only when adapter
     * position 0 is on screen and is a comment row is the header hidden, and only while the bottom
     * of that row's item view is still below the bottom of the count view. Every other state shows
     * the header.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            if (firstItem == 0) {
                View view = recyclerView.getChildAt(firstItem);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof CommentAdapter.CommentViewHolder) {
                        View tabContainer = ((CommentAdapter.CommentViewHolder) holder).getCommentItemView();
                        int[] listPos = new int[2];
                        tabContainer.getLocationInWindow(listPos);
                        int tabHeight = tabContainer.getHeight();
                        int[] constantPos = new int[2];
                        commentCountView.getLocationInWindow(constantPos);
                        int headerHeight = commentCountView.getHeight();
                        // Worked case: the row's item view has top 200 and height 100, so its
                        // bottom is 300. The count view has top 200 and height 50, so its bottom
                        // is 250. Since 300 > 250 the header is hidden; once the row scrolls up so
                        // its bottom reaches 250 or less, the header is shown.
                        if (listPos[1] + tabHeight > constantPos[1] + headerHeight) {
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
     * Used both as extra top padding for the header and as part of the first row's top offset, so
     * the two stay lined up.
     */
    private int statusBarHeight;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_edit);
        ScreenUtils.setTranslucent(this);
        // The helper must exist before initInputFragment adds the input fragment through it.
        fragmentHelper = new BehaviorCallback(this);
        videoPosition = getIntent().getIntExtra("videoPosition", 0);
        showCommentKey = getIntent().getLongExtra("showCommentKey", 0);
        videoInfo = (VideoInfoResp) getIntent().getSerializableExtra("videoInfoResp");
        startedFrom = getIntent().getIntExtra("startedFrom", 0);
        // Without a video there is nothing to query or show, so the page closes before any view is
        // bound.
        if (videoInfo == null) {
            finish();
            return;
        }
        pullDownLayout = (PullDownConstraintLayout) findViewById(R.id.rl_root);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_comment);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input_layout);
        commentCountView = (TextView) findViewById(R.id.tv_comment_num);
        commentEditText = (TextView) findViewById(R.id.tv_comment);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        commentInfoLayout = findViewById(R.id.ll_comment_info_layout);
        headSeparateView = findViewById(R.id.head_seperate_view);
        blurBackground = (ImageView) findViewById(R.id.blurBackground);
        sendButton = (ImageView) findViewById(R.id.iv_send);
        // Uses the video snapshot, blurred with glide-transformations (radius 25, sampling 50), as
        // the page background.
        BlurImageLoader.loadBlur(blurBackground, videoInfo.getOssSnapshotUrl(), new BlurTransformation(25, 50));

        statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight();
        // Falls back to measuring through this activity's context when the cached status bar
        // height is 0.
        if (statusBarHeight == 0) {
            statusBarHeight = ScreenUtils.getStatusBarHeight(CommentListActivity.this);
        }
        // The page is laid out under the translucent status bar, so the header's top padding grows
        // by the status bar height.
        commentInfoLayout.setPadding(commentInfoLayout.getPaddingLeft(), commentInfoLayout.getPaddingTop() + statusBarHeight, commentInfoLayout.getPaddingRight(), commentInfoLayout.getPaddingBottom());

        initInputFragment();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off; only the load-more footer calls queryComments, with append set
        // to true.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                queryComments(true);
            }
        });
        recyclerView.addOnScrollListener(mScrollListener);
        commentAdapter = new CommentAdapter(this);
        recyclerView.setAdapter(commentAdapter);
        // The wrapper shows the no-data layout while commentAdapter is empty. It becomes the
        // recycler's final adapter, so getAdapter() elsewhere returns the wrapper.
        CommentEmptyWrapperAdapter mEmptyWrapperAdapter = new CommentEmptyWrapperAdapter(commentAdapter,1);
        mEmptyWrapperAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_comment_nodata, recyclerView, false));
        recyclerView.setAdapter(mEmptyWrapperAdapter);

        commentAdapter.setVideoInfo(videoInfo);
        // A list cached from an earlier close is shown at once while the fresh first page loads.
        if (!FP.empty(videoInfo.getCacheCommentList())) {
            commentAdapter.setData(videoInfo.getCacheCommentList());
        }

        if (null != recyclerView.getDefaultFootView()) {
            recyclerView.getDefaultFootView().setNomoreText(getString(R.string.no_more_comments));
        }

        // Pushes the first row down by 48 dp plus the status bar height so it starts below the
        // fixed header. For example, at density 3 with a 72 px status bar that is 144 + 72 = 216
        // px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int offset = 0;
                if (parent.getChildAdapterPosition(view) == 0) {
                    offset = (int) ResolutionUtils.convertDpToPixel(48, getContext()) + statusBarHeight;
                }
                outRect.set(0, offset, 0, 0);
            }
        });
        commentAdapter.setCommentActionListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void onReplyClick(CommentResultRoot.CommentResult comment) {
                // showInput runs first so a logged-out user is sent to login; the reply prompt is
                // only prepared for a logged-in user.
                showInput();
                if (!AccountHelper.isLoggedIn()) {
                    return;
                }
                if (null != comment && comment.commentInfo != null) {
                    String tips = String.format(getString(R.string.comment_reply_placeholder), comment.user.getNickName());
                    inputFragment.showReply(comment.commentInfo, comment.user, tips, true);
                }
            }

            @Override
            public void onCommentRemoved() {
                updateCommentCount();
                // Once the last comment is removed, the footer leaves the no-more state, which
                // matches updateNoMoreState for an empty list.
                if (FP.empty(commentAdapter.data)) {
                    recyclerView.setNoMore(false);
                }
            }
        });

        updateCommentCount();
        inputLayout.setOnClickListener(v -> onInputLayoutClick(v));
        closeButton.setOnClickListener(v -> onCloseClick(v));
        sendButton.setOnClickListener(v -> onSendClick(v));
        // Loads the first page from offset 0; on success it replaces any cached data.
        queryComments(false);
        // Closes this page when a FinishCommentListEvent arrives for the same video; an error in
        // the event stream also closes it.
        addDisposable(EventBus
                .getDefault()
                .toObservable(FinishCommentListEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoDeletedEvent -> onVideoDeleted(videoDeletedEvent),
                        throwable -> onVideoDeleteError(throwable)));
        pullDownLayout.setOnPullDownloadListener(offset -> onPullDown(offset));
        // Reports that the page was opened, not that a comment was sent.
        reportComment(false, false);
    }

    private void onInputLayoutClick(View view) {
        this.showInput();
    }

    private void onCloseClick(View view) {
        saveCommentCache();
        finish();
    }

    /**
     * commentEditText mirrors the fragment's draft. When it is non-empty, the send goes straight
     * through with the fragment's current reply target, and it counts as a reply whenever the
     * fragment holds a comment. Both text fields are then cleared so the same draft is not sent
     * again. When it is empty, the input is opened instead.
     */
    private void onSendClick(View view) {
        if (!TextUtils.isEmpty(commentEditText.getText().toString())) {
            onSend(inputFragment.getComment(), inputFragment.getUserInfo(), commentEditText.getText().toString(), (inputFragment.getComment() != null));
            commentEditText.setText("");
            inputFragment.getEditText().setText("");
        } else {
            this.showInput();
        }
    }

    /**
     * Events for other videos are ignored; only a matching resid closes the page.
     */
    private void onVideoDeleted(FinishCommentListEvent videoDeletedEvent) throws Exception {
        if (videoDeletedEvent.resId == videoInfo.resid) {
            CommentListActivity.this.finish();
        }
    }

    private void onVideoDeleteError(Throwable throwable) throws Exception {
        Log.i("throwable", throwable.toString());
        finish();
    }

    /**
     * offset is a fraction of the layout's height, so 0.5 moves the layout down half its height.
     * Above 0.999 the page counts as dismissed, and it closes without the exit animation because
     * the layout has already slid away.
     */
    private void onPullDown(float offset) {
        pullDownLayout.setTranslationY(pullDownLayout.getMeasuredHeight() * offset);
        if (offset > 0.999f) {
            saveCommentCache();
            finishActivity(false);
        }
    }

    /**
     * A logged-out user is sent to login, and the page-hidden event is posted because the login
     * screen covers this page. A logged-in user gets the tap bar hidden and the fragment opened
     * with the current draft text.
     */
    private void showInput() {
        if (!AccountHelper.isLoggedIn()) {
            AccountHelper.startLogin(CommentListActivity.this, 5);
            EventBus.getDefault()
                    .post(new CommentPageEvent(false, videoInfo.resid, showCommentKey));
            return;
        }
        inputLayout.setVisibility(View.INVISIBLE);
        inputFragment.showWithText(commentEditText.getText().toString());
    }

    /**
     * Posts the page-hidden event unless the page is closing, and hides the input fragment so it
     * is not left open in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isFinishing) {
            EventBus.getDefault()
                    .post(new CommentPageEvent(false, videoInfo.resid, showCommentKey));
        }
        if (inputFragment != null) {
            inputFragment.hide();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The comment cache is saved after the default back handling has run.
        saveCommentCache();
    }

    /**
     * Sets isFinishing before super.finish so the following onPause skips the hidden event, then
     * swaps the exit transition for a slide-out to the bottom.
     */
    @Override
    public void finish() {
        isFinishing = true;
        super.finish();
        overridePendingTransition(0, R.anim.dialog_out_bottom);
    }

    /**
     * Sets the same flag but calls super.finish directly, bypassing the finish override, so the
     * caller chooses whether the exit animation plays.
     */
    public void finishActivity(boolean withAnimation) {
        isFinishing = true;
        super.finish();
        if (withAnimation) {
            overridePendingTransition(0, R.anim.dialog_out_bottom);
        }
    }

    /**
     * Stores the adapter's current list on the shared video object and broadcasts it. The adapter
     * is null only when onCreate returned early.
     */
    private void saveCommentCache() {
        if (commentAdapter != null) {
            videoInfo.setCacheCommentList(commentAdapter.getData());
            EventBus.getDefault()
                    .post(new VideoInfoUpdateEvent(videoInfo));
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * On the first resume it reads the keyboard flag and checks it 200 ms later. Later resumes
     * post the page-shown event, which pairs with the hidden event from onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstResume) {
            EventBus.getDefault().post(new CommentPageEvent(true, videoInfo.resid, showCommentKey));
        } else {
            showKeyboard = getIntent().getBooleanExtra("showKeyboard", showKeyboard);
            getHandler().postDelayed(() -> showKeyboardIfNeeded(), 200);
            isFirstResume = false;
        }
    }

    private void showKeyboardIfNeeded() {
        if (showKeyboard) {
            this.showInput();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * The fragment is added and committed, then hidden, so it stays closed until showInput opens
     * it.
     */
    private void initInputFragment() {
        inputFragment = CommentInputFragment.newInstance();
        inputFragment.setOnCommentListener(this);
        fragmentHelper.addFragment(R.id.fl_input_layout, inputFragment);
        fragmentHelper.commit();
        inputFragment.hide();
    }

    /**
     * The start offset is the adapter's item count when appending and 0 otherwise. For example,
     * with 20 comments loaded, the next page is requested from 20. The request is tied to this
     * activity's lifecycle.
     */
    private void queryComments(boolean append) {
        MLog.info("CommentListActivity", "queryCommentList");
        if (isLoading) {
            return;
        }
        isLoading = true;
        int start = append ? commentAdapter.getItemCount() : 0;
        CommentRepository.instance().queryComment(videoInfo.resid, start).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(resultRoot -> onCommentsLoaded(append, resultRoot), throwable -> onCommentsLoadError(throwable));
    }

    /**
     * An empty or missing page switches to the no-more state. A first page replaces the data and
     * resets no-more, and a later page is appended.
     */
    private void onCommentsLoaded(boolean append, ResultRoot<CommentResultRoot> resultRoot) throws Exception {
        isLoading = false;
        finishLoading();
        if (null == resultRoot.data || null == resultRoot.data.getResult() || FP.empty(resultRoot.data.getResult().getList())) {
            updateNoMoreState();
        } else if (!append) {
            List<CommentResultRoot.CommentResult> dataList = resultRoot.data.getResult().getList();
            commentAdapter.setData(dataList);
            recyclerView.setNoMore(false);
        } else {
            commentAdapter.addData(resultRoot.data.getResult().getList());
        }
        if (null != resultRoot.data && resultRoot.data.result != null) {
            // A page marked as the end, or holding fewer than 20 items, ends paging. For example,
            // a page of 12 comments makes the footer show its no-more text.
            if (resultRoot.data.result.isEnd || resultRoot.data.result.list.size() < 20) {
                updateNoMoreState();
            }
        }
    }

    /**
     * On failure the loaded data is kept, the footer spinner stops, and paging ends if any
     * comments are shown.
     */
    private void onCommentsLoadError(Throwable throwable) throws Exception {
        finishLoading();
        isLoading = false;
        updateNoMoreState();
        MLog.info("CommentListActivity", throwable.toString());
    }

    /**
     * The no-more text is shown only when comments exist; with an empty list the footer stays out
     * of that state while the wrapper shows the empty layout.
     */
    private void updateNoMoreState() {
        if (!FP.empty(commentAdapter.data)) {
            recyclerView.setNoMore(true);
        } else {
            recyclerView.setNoMore(false);
        }
    }

    /**
     * Called when the input fragment closes: the tap bar comes back, showing the hint when the
     * draft is empty and the draft text otherwise.
     */
    @Override
    public void onDraftSaved(String draft) {
        inputLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(draft)) {
            commentEditText.setHint(R.string.comment_addComment_tips);
            commentEditText.setText("");
        } else {
            commentEditText.setText(draft);
        }
    }

    /**
     * Builds a local comment with the current user, or a blank UserInfo when there is none, and
     * the current time as its add time, then puts it at position 0 before the server answers.
     * Reply fields are set only when the flag is on and both replied objects exist. Otherwise
     * commentId and repliedUid stay 0, which the report reads as a plain comment.
     */
    @Override
    public void onSend(Comment repliedComment, UserInfo repliedUser, String commentText, boolean isReplay) {
        final CommentResultRoot.CommentResult comment = new CommentResultRoot.CommentResult();
        currentUser = (UserInfo) ServiceManager.getInstance().getService(IUserService.class).getCurrentUser();
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        comment.setUser(currentUser);
        Comment commentInfo = new Comment();
        commentInfo.setComment(commentText);
        commentInfo.setAddTime(System.currentTimeMillis());
        comment.setCommentInfo(commentInfo);
        if (isReplay && null != repliedComment && null != repliedUser) {
            comment.setRepliedCommentInfo(repliedComment);
            comment.setRepliedUser(repliedUser);
        }
        if (currentUser != null) {
            commentAdapter.insertData(comment, 0);
        }

        long commentId = 0;
        long repliedUid = 0;
        if (isReplay && null != repliedComment && null != repliedUser) {
            commentId = repliedComment.getId();
            repliedUid = repliedUser.getUid();
        }
        recyclerView.smoothScrollToPosition(0);
        CommentRepository.instance().addComment(videoInfo.resid, commentText, commentId, repliedUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultRoot -> onCommentAdded(commentInfo, repliedComment, repliedUser, resultRoot), throwable -> onCommentAddError(throwable));
        reportComment(true, (commentId > 0));
    }

    /**
     * Code 0 means accepted: the count goes up, the video update is broadcast, the first page is
     * reloaded so server data replaces the local entry, and the new comment is broadcast. Code 3
     * is handled below.
     */
    private void onCommentAdded(Comment commentInfo, Comment repliedComment, UserInfo repliedUser, ResultRoot<CommentResultRoot> resultRoot) throws Exception {
        if (resultRoot.data.code == 0) {
            Toast.makeText(CommentListActivity.this, getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
            videoInfo.commentCount++;
            EventBus.getDefault().post(new VideoInfoUpdateEvent(videoInfo));
            if (!isDestroyed()) {
                updateCommentCount();
                queryComments(false);
                recyclerView.smoothScrollToPosition(0);
            }
            broadcastNewComment(commentInfo, resultRoot.data.result, repliedComment, repliedUser);
        } else if (resultRoot.data.code == 3) {
            // 评论被拒：移除本地先插入的评论
            if (!isDestroyed()) {
                commentAdapter.removeSendingComment();
            }
            Toast.makeText(CommentListActivity.this, getString(R.string.comment_wrongful_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On a request failure the local entry is removed while the activity is alive, with no toast.
     */
    private void onCommentAddError(Throwable throwable) throws Exception {
        if (!isDestroyed()) {
            commentAdapter.removeSendingComment();
        }
    }

    /**
     * Sets the server-assigned id on the same Comment object the local list entry holds, then
     * posts a CommentAddedEvent with the video resid so other screens can show the new comment.
     */
    private void broadcastNewComment(Comment comment, CommentResultRoot.CommentResultList resultList, Comment repliedComment, UserInfo repliedUser) {
        comment.setId(resultList.getAddCommentId());
        RecommendFeedComment commentData = new RecommendFeedComment();
        commentData.commentInfo = comment;
        commentData.user = currentUser;
        commentData.repliedCommentInfo = repliedComment;
        commentData.repliedUser = repliedUser;
        EventBus
                .getDefault().post(new CommentAddedEvent(true, videoInfo.resid, commentData));
    }

    /**
     * Negative counts are shown as 0. notifyItemChanged(0) goes to the wrapper adapter and redraws
     * the first row.
     */
    private void updateCommentCount() {
        commentCountView.setText(getString(R.string.comment_count, NumberFormatUtil.formatCount(videoInfo.commentCount > 0 ? videoInfo.commentCount : 0)));
        recyclerView.getAdapter().notifyItemChanged(0);
    }

    /**
     * Stops both the footer and the header loading indicators.
     */
    public void finishLoading() {
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    /**
     * Reports touches with x inside the left edge strip as unhandled, so neither this layout nor
     * its children receive them. For example, 50 dp at density 2 is 100 px, so a touch at x = 80
     * is dropped.
     */
    public static class CommentRelativeLayout extends RelativeLayout {
        public CommentRelativeLayout(Context context) {
            super(context);
        }

        public CommentRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CommentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getX() < ResolutionUtils.convertDpToPixel(edgeTouchWidthDp, getContext())) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Applies the same left-edge touch rule as CommentRelativeLayout to a nested scroll view.
     */
    public static class CommentNestedScrollView extends NestedScrollView {
        public CommentNestedScrollView(@NonNull Context context) {
            super(context);
        }

        public CommentNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public CommentNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getX() < ResolutionUtils.convertDpToPixel(edgeTouchWidthDp, getContext())) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Changes state only when it differs from the current one, so repeated scroll callbacks do not
     * reset the background. Visible means the separator is shown over an opaque dark background;
     * hidden means the background is transparent.
     */
    private void setHeaderVisible(boolean visible) {
        if (visible && headSeparateView.getVisibility() != View.VISIBLE) {
            headSeparateView.setVisibility(View.VISIBLE);
            commentInfoLayout.setBackgroundColor(Color.parseColor("#101010"));
        }
        if (!visible && headSeparateView.getVisibility() == View.VISIBLE) {
            headSeparateView.setVisibility(View.INVISIBLE);
            commentInfoLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 打开评论页及发送评论的数据上抛
     */
    public void reportComment(boolean isSend, boolean isReply) {
        // playFrom 17 is reported as 2, and the strategy field key25 is added only when the final
        // value is 2, so it is also added for 17. key7 is sent only for a send: "2" for a reply
        // and "1" otherwise. key14 is "2" only when startedFrom is 5. The map is reported with the
        // current account uid.
        int playFrom = videoInfo.playFrom;
        if (playFrom == 17){
            playFrom = 2;
        }
        Map<String, String> map = new HashMap<>();
        map.put("key2", "" + videoInfo.resid);
        map.put("key3", "" + startedFrom);
        map.put("key6", "" + playFrom);
        if (isSend) {
            map.put("key7",isReply ? "2" : "1");
        }
        map.put("key14",startedFrom == 5 ? "2" : "1");
        map.put("key15", videoInfo.token);
        map.put("key24", videoInfo.dispatchId);
        if (playFrom == 2) {
            map.put("key25", videoInfo.strategy);
        }
        ModuleManager.get(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "60202", "0002", map);
    }
}
