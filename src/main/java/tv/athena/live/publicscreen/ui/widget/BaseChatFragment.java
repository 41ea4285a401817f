package tv.athena.live.publicscreen.ui.widget;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder;
import tv.athena.klog.api.KLog;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.live.publicscreen.ui.adapter.DefaultChatMessageAdapter;
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener;
import tv.athena.live.publicscreen.ui.listener.OnItemLongClickListener;
import tv.athena.live.ui.publicscreen.R;

/**
 * 文字聊天列表
 */
public abstract class BaseChatFragment extends Fragment {

    private static String TAG = "LiveRoomChatFragment";

    protected DefaultChatMessageAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView unreadTipView;
    private boolean fadingEdgeEnabled = true;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Message count treated as already seen. The unread count is getMessageCount() minus this
     * value.
     */
    private int lastCount = 0;
    private int unreadCount = 0;
    /**
     * contentHeight and lastMeasuredHeight cache the last adjustContentPadding result, so an
     * unchanged layout skips re-padding on every pre-draw.
     */
    private int contentHeight = 0;
    private int lastMeasuredHeight = 0;

    public BaseChatFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatroom_fragment_chat, null, false);
        recyclerView = view.findViewById(R.id.chat_ry);
        layoutManager = new FixLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DefaultChatMessageAdapter();
        // With no item animator, adapter updates start no item animations, so the isAnimating()
        // checks below are not held off by insertions.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // These listeners are whatever was set before the view existed and may be null here.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                unreadCount = 0;
                unreadTipView.setVisibility(View.GONE);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastCount = getMessageCount();
                    if (lastCount > 8) {
                        onScrollPastThreshold();
                    }
                }

            }
        });


        // Must be assigned before scrollToBottom below, which hides this view.
        unreadTipView = view.findViewById(R.id.tv_chat_news);
        unreadTipView.setOnClickListener(this::onNewMessageTipClick);
        // Needs adapter and unreadTipView already set. With an empty adapter it only hides the
        // tip.
        scrollToBottom(false);
        KLog.info(TAG, "LiveRoomChatFragment onCreateView");
        return view;
    }

    private void onNewMessageTipClick(View view) {

        scrollToBottom(false);
    }

    @Override
    public void onDestroyView() {
        KLog.info(TAG, "onDestroyView ");
        super.onDestroyView();
        removePreDrawListener();
    }

    /**
     * Ignored once the activity is finishing or destroyed, but goes through when no activity is
     * attached. shouldScroll is sampled before updateItems, so it reflects the list before the new
     * items arrive. When it is true the unread count is updated; shouldAutoScroll requires it to
     * be false.
     */
    protected void addMessages(List<IChatInfo> candidates) {
        if (getActivity() != null && (getActivity().isDestroyed() || getActivity().isFinishing())) {
            KLog.info(TAG, "activity is finish or destroy");
            return;
        }
        Log.d(TAG, "jdoe message");
        if (adapter != null) {
            boolean shouldScroll = shouldScrollOnNewMessage();
            adapter.updateItems(candidates);
            //计算未读数量
            if (shouldScroll && !recyclerView.isAnimating() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                // Runs 200 ms later, after the adapter update, so the position read in
                // updateUnreadCount includes the new items.
                unreadTipView.postDelayed(this::updateUnreadCount, 200);
            }
            if (shouldAutoScroll(shouldScroll)) {
                // The conditions are checked again when the delayed scroll runs, because the user
                // may start scrolling or the view may detach during the 100 ms gap.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldAutoScroll(shouldScroll)) {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }, 100);
            }
        }

    }


    /**
     * Reads the IChatInfo tag of the last visible child. It
     * returns without touching the tip if there is no such child. lastCount never decreases.
     * Example: lastCount 40, tag position 35, message count 52 gives lastCount 40 and unread 12.
     */
    private void updateUnreadCount() {
        if (layoutManager == null) {
            return;
        }
        int position = layoutManager.findLastVisibleItemPosition();
        View firstChild = layoutManager.findViewByPosition(position);
        if (firstChild != null) {
            // The tag must be an IChatInfo; any other tag type throws ClassCastException.
            IChatInfo tag = (IChatInfo) firstChild.getTag();
            if (tag != null) {
                KLog.info(TAG, "pre mLastCount =" + lastCount);
                lastCount = Math.max(tag.getRealPosition(), lastCount);
                KLog.info(TAG, "last mLastCount =" + lastCount);
                unreadCount = getMessageCount() - lastCount;
                KLog.info(TAG, "unReadCount =" + unreadCount);
            }
        } else {
            return;
        }
        updateUnreadTip();
    }

    /**
     * True only when the list is attached, shouldScroll is false, and the list is neither
     * animating nor scrolling.
     */
    public boolean shouldAutoScroll(boolean shouldScroll) {
        return recyclerView.isAttachedToWindow() && !shouldScroll && !recyclerView.isAnimating() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Adds a new pre-draw listener on each call and stores it in preDrawListener.
     */
    public void setupFadingEdge() {
        if (recyclerView != null) {
            fadingEdgeEnabled = true;
            recyclerView.setVerticalFadingEdgeEnabled(fadingEdgeEnabled);
            recyclerView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.public_screen_fading_lenght));
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Once content fills the view, adjustContentPadding clears fadingEdgeEnabled
                    // and the next pre-draw removes this listener. Returning true never cancels a
                    // draw.
                    if (fadingEdgeEnabled) {
                        adjustContentPadding();
                    } else {
                        removePreDrawListener();
                    }
                    return true;
                }
            };
            recyclerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    private void removePreDrawListener() {
        if (recyclerView != null && recyclerView.getViewTreeObserver() != null) {
            KLog.info(TAG, "removeOnPreDrawListener");
            recyclerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }
    }

    /**
     * Pads the top so that short content sits at the bottom of the parent. Only holders that are
     * laid out add height; the sum starts at 5 and stops once it passes the parent height.
     * Example: parent 600 with three rows of 110 including margins gives count 335 and top padding
     * 265.
     */
    private void adjustContentPadding() {
        try {

            if (recyclerView != null) {
                ViewGroup p = (ViewGroup) recyclerView.getParent();
                int maxHeight = p.getMeasuredHeight();
                //默认头部偏移为5
                int count = 5;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                    if (vh != null && vh.itemView != null) {
                        View itemView = vh.itemView;
                        // RecyclerView children carry RecyclerView.LayoutParams, which extends
                        // MarginLayoutParams, so this cast holds.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams();
                        count += itemView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                        if (count > maxHeight) {
                            break;
                        }
                    }
                }
                // Skips the pass when neither the content height nor the parent height changed,
                // avoiding a padding change and a scroll on every frame.
                if (count == contentHeight && count < maxHeight && lastMeasuredHeight == maxHeight) {
                    return;
                }
                contentHeight = count;
                lastMeasuredHeight = maxHeight;

                if (count < maxHeight) {
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    recyclerView.setFadingEdgeLength(0);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), maxHeight - count, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                    //这里出现高度变化需要自动滚动到底部
                    if (!recyclerView.isAnimating() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollToBottom(false);
                    }
                } else {
                    // Stores the parent height rather than the overshooting sum.
                    contentHeight = maxHeight;
                    //否则内容已经占满
                    recyclerView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.public_screen_fading_lenght));
                    fadingEdgeEnabled = false;
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                }
            }
        } catch (Throwable e) {
            KLog.info(TAG, "dfadfadadf");
        }

    }


    private void updateUnreadTip() {
        if (getActivity() == null) {
            //此处有对当前上下文环境的依赖,需要进行保护
            return;
        }
        // A zero count leaves the tip as it is; only scroll state changes and scrollToBottom hide
        // it. Counts above 99 show as "99+".
        if (unreadCount > 0) {
            unreadTipView.setVisibility(View.VISIBLE);
            String cc;
            if (unreadCount > 99) {
                cc = "99+";
            } else {
                cc = "" + unreadCount;
            }
            // Locale.ENGLISH keeps the formatting independent of the device locale.
            unreadTipView.setText(String.format(Locale.ENGLISH, getString(R.string.new_messages_tips), cc));
        }
    }

    /**
     * True only when the last visible position is strictly between 0 and itemCount - 2. Example: with 10
     * items, values 1 to 7 qualify. Lists of 2 or fewer items always give false.
     */
    private boolean shouldScrollOnNewMessage() {
        int firstPos = layoutManager.findLastVisibleItemPosition();
        int threshold = adapter.getItemCount() - 2;
        return threshold > 0 && firstPos > 0 && firstPos < threshold;
    }

    /**
     * Clears the unread state even when the list is empty. The non-smooth jump is repeated after
     * 100 ms using the count at that time, so items added in between still end at the bottom.
     */
    public void scrollToBottom(boolean smooth) {
        if (getActivity() == null) {
            //此处有对当前上下文环境的依赖,需要进行保护
            return;
        }
        unreadCount = 0;
        unreadTipView.setVisibility(View.GONE);
        int lastPos = adapter.getItemCount() - 1;
        if (lastPos >= 0) {
            if (smooth) {
                recyclerView.smoothScrollToPosition(lastPos);
            } else {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView.isAttachedToWindow()) {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }, 100);

            }
        }
    }

    /**
     * Total messages from the source, compared with lastCount for the unread count and with the
     * threshold of 8.
     */
    public abstract int getMessageCount();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the list settles idle with more than 8 messages. Empty by default.
     */
    protected void onScrollPastThreshold() {

    }

    /**
     * Kept for the list's adapter, which tells it of a tapped row.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Has no effect before onCreateView has created the adapter.
     */
    public void updateItem(int type, ChatInfoViewHolder holder) {
        if (adapter != null) {
            adapter.registerHolderType(type, holder);
        }

    }
}
