/*
 * setStreamLightData and handleEvent both restart one delayed hide posted on the view's own
 * message queue, and detaching drops it, so a removed row never calls its listener.
 */
package com.selnovel.live.gift.streamlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.selnovel.live.gift.streamlight.info.StreamLightData;
import com.selnovel.live.gift.streamlight.info.StreamLightEvent;

/**
 * One stream-light row: who sent which gift and how many. It shows on new data, counts up on each event, and hides
 * itself when no event came for SHOW_MILLIS, telling its listener as it starts to hide and once it is hidden.
 */
public class StreamLightItemView extends LinearLayout {
    public interface OnHideListener {
        void onStreamHide();

        void onStreamStartHide();
    }

    private static final long SHOW_MILLIS = 3000L;

    private final TextView senderView;
    private final ImageView ivGiftIcon;
    private final YellowNumPicView countView;
    private OnHideListener hideListener;
    private long recieveUid;
    private String giftUrl;
    /**
     * Kept in one field so removeCallbacks finds the very Runnable that postDelayed queued; a
     * fresh method reference each time would leave the old hide pending.
     */
    private final Runnable hide = this::hide;

    public StreamLightItemView(Context context) {
        this(context, null);
    }

    public StreamLightItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        senderView = new TextView(context);
        ivGiftIcon = new ImageView(context);
        countView = new YellowNumPicView(context);
        addView(senderView);
        // LayoutParams sizes are in pixels, so the icon is 96 by 96 px whatever the screen
        // density.
        addView(ivGiftIcon, new LayoutParams(96, 96));
        addView(countView);
    }

    public void setHideListener(@Nullable OnHideListener listener) {
        hideListener = listener;
    }

    public ImageView getIvGiftIcon() {
        return ivGiftIcon;
    }

    public long getRecieveUid() {
        return recieveUid;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setStreamLightData(StreamLightData data) {
        recieveUid = data.getReceiverUid();
        giftUrl = data.getGiftUrl();
        senderView.setText(data.getSenderName());
        // With a null or empty url no load starts, and the previous gift's icon stays in
        // ivGiftIcon.
        if (giftUrl != null && !giftUrl.isEmpty()) {
            Glide.with(getContext()).load(giftUrl).into(ivGiftIcon);
        }
        countView.setNum(data.getCount());
        setVisibility(VISIBLE);
        rescheduleHide();
    }

    /**
     * Sender, icon and receiver stay as set and only the count changes; an invisible row stays
     * invisible.
     */
    public void handleEvent(StreamLightEvent event) {
        countView.setNum(event.getCount());
        rescheduleHide();
    }

    private void rescheduleHide() {
        // Removing first keeps at most one hide pending, so the row hides 3000 ms after the last
        // call; events every two seconds keep it up.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }

    private void hide() {
        // Start-hide comes while the row is still visible and hidden comes after it is invisible,
        // so a listener can stop counting on the row first and refill it last.
        if (hideListener != null) {
            hideListener.onStreamStartHide();
        }
        setVisibility(INVISIBLE);
        if (hideListener != null) {
            hideListener.onStreamHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hide);
        super.onDetachedFromWindow();
    }
}
