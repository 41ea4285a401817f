/*
 * Builds a horizontal row in code, made of a spinner and a hint text, optionally followed by an
 * inflated no-more layout, and setState switches which of them are visible. Both hint strings are
 * read from resources when the footer is built. setNomoreText takes effect only at the next switch
 * to STATE_NOMORE, because that is the only time the text is set. XRecyclerView drives the state
 * from its load-more logic.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

/**
 * The footer of a list that loads more at its end: a spinner with a hint while loading (state 0),
 * nothing once a page came (1), the no-more text, or the given no-more layout, at the end (2).
 */
public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private final ProgressBar progressBar;
    private final TextView textView;
    private final View noMoreView;
    private final String loadingHint;
    private String noMoreHint;

    /** noMoreLayoutId 0 shows the no-more text; any other layout is shown at the end instead. */
    public LoadingMoreFooter(Context context, int noMoreLayoutId) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Inflated against this view so its layout params fit the footer, but not attached by the
        // inflater; addView attaches it once, hidden until the no-more state.
        noMoreView = noMoreLayoutId != 0 ? LayoutInflater.from(context).inflate(noMoreLayoutId, this, false) : null;
        if (noMoreView != null) {
            noMoreView.setVisibility(GONE);
            addView(noMoreView);
        }
        loadingHint = context.getString(R.string.xrecyclerview_loading);
        noMoreHint = context.getString(R.string.xrecyclerview_nomore);
        // Starts hidden, so the footer takes no space until the list begins loading.
        setState(STATE_COMPLETE);
    }

    public void setNomoreText(String hint) {
        noMoreHint = hint;
    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                progressBar.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
                textView.setText(loadingHint);
                showNoMoreView(false);
                setVisibility(VISIBLE);
                break;
            case STATE_NOMORE:
                progressBar.setVisibility(GONE);
                // With a no-more layout, that layout stands in for the text, so the text is
                // hidden.
                textView.setVisibility(noMoreView == null ? VISIBLE : GONE);
                textView.setText(noMoreHint);
                showNoMoreView(true);
                setVisibility(VISIBLE);
                break;
            default:
                // STATE_COMPLETE and any unknown value hide the whole footer; child visibilities
                // are left as they were and are set again by the next loading or no-more state.
                setVisibility(GONE);
                break;
        }
    }

    /** The footer's height as the no-more footer, measured at the list's width. */
    public int getNoMoreHeight() {
        if (getVisibility() == GONE) {
            return 0;
        }
        // Width is forced to the current width and height is left unspecified, so the result is
        // the content's own height, including the top and bottom padding.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    private void showNoMoreView(boolean show) {
        if (noMoreView != null) {
            noMoreView.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
