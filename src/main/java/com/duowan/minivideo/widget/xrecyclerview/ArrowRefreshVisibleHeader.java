package com.duowan.minivideo.widget.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

/**
 * The pull-to-refresh header of a list: it grows as the list is pulled down, asks to be released
 * once it is taller than its full height, shows a spinner while refreshing and folds away when the
 * refresh is complete. States: 0 pulling, 1 release to refresh, 2 refreshing, 3 done.
 */
public class ArrowRefreshVisibleHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private final LinearLayout container;
    private final ImageView arrow;
    private final ProgressBar progressBar;
    private final TextView status;
    private int state = STATE_NORMAL;
    private int measuredHeight;
    private int progressStyle;

    public ArrowRefreshVisibleHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        measuredHeight = (int) (56 * density);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        arrow = new ImageView(context);
        container.addView(arrow, new LayoutParams((int) (20 * density), (int) (20 * density)));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        container.addView(progressBar, new LayoutParams((int) (20 * density), (int) (20 * density)));
        status = new TextView(context);
        status.setPadding((int) (8 * density), 0, 0, 0);
        container.addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.BOTTOM);
        setState(STATE_NORMAL);
    }

    public void setArrowImageView(int resId) {
        arrow.setImageResource(resId);
    }

    /** The spinner style the list asks for; the header shows the platform spinner whatever it is. */
    public void setProgressStyle(int style) {
        progressStyle = style;
    }

    /** The full height: pulled past it, a release starts the refresh. */
    public void setMeasuredHeight(int height) {
        measuredHeight = height;
    }

    public int getState() {
        return state;
    }

    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    /** The finger moved by delta pixels (down is positive) while the list was at its top. */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > measuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** The finger let go: true when this starts a refresh. */
    public boolean releaseAction() {
        boolean refresh = false;
        if (getVisibleHeight() > measuredHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            refresh = true;
        }
        smoothScrollTo(state == STATE_REFRESHING ? measuredHeight : 0);
        return refresh;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                setState(STATE_NORMAL);
            }
        }, 200);
    }

    private void setState(int newState) {
        state = newState;
        arrow.setVisibility(newState == STATE_REFRESHING || newState == STATE_DONE ? GONE : VISIBLE);
        arrow.setRotation(newState == STATE_RELEASE_TO_REFRESH ? 180f : 0f);
        progressBar.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
        int text;
        switch (newState) {
            case STATE_RELEASE_TO_REFRESH:
                text = R.string.xrecyclerview_release_to_refresh;
                break;
            case STATE_REFRESHING:
                text = R.string.xrecyclerview_refreshing;
                break;
            case STATE_DONE:
                text = R.string.xrecyclerview_refresh_done;
                break;
            default:
                text = R.string.xrecyclerview_pull_to_refresh;
                break;
        }
        status.setText(text);
    }

    private void setVisibleHeight(int height) {
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.height = Math.max(0, height);
        container.setLayoutParams(params);
    }

    private void smoothScrollTo(int height) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> setVisibleHeight((int) animation.getAnimatedValue()));
        animator.start();
    }
}
