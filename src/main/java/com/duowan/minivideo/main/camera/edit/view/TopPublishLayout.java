/*
 * Banner that shows one post's progress and result: a SmoothProgressBar while posting, then a
 * success or failure icon with a tip text. setState maps a status code onto the child views that
 * are shown and the action the bar takes, and stores the code in state, which onClick reads to
 * choose the listener callback. init starts a fresh post by resetting the bar, applying status 0
 * and starting the bar's first animation phase. Child views are looked up by id in
 * onFinishInflate, or in initView when the layout was not inflated, and must exist before any
 * other method runs.
 */
package com.duowan.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;

public class TopPublishLayout extends RelativeLayout implements View.OnClickListener {

    public SmoothProgressBar progressBar;

    private ImageView resultImage;

    private TextView tipText;

    private View rightArrow;

    private View closeButton;

    private View background;

    private View tipLayout;

    private PublishActionListener listener;

    /**
     * Milliseconds the success banner stays up before hideRunnable hides it.
     */
    private int hideDelay = 5000;

    /**
     * Last status applied by setState; it starts at 0, so taps on the background do nothing until
     * a result arrives.
     */
    private int state;

    /**
     * Set after binding during inflation so that initView does not look the views up a second
     * time.
     */
    private boolean initialized = false;

    public TopPublishLayout(Context context) {
        super(context);
    }

    public TopPublishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopPublishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        initialized = true;
    }

    private void bindViews() {
        background = findViewById(R.id.publish_bg);
        progressBar = findViewById(R.id.top_publish_progress);
        resultImage = findViewById(R.id.result_img);
        tipText = findViewById(R.id.tip_tv);
        rightArrow = findViewById(R.id.right_arrow);
        closeButton = findViewById(R.id.close_btn);
        TextView progressText = findViewById(R.id.progress_tv);
        progressBar.setTextView(progressText);
        tipLayout = findViewById(R.id.tip_layout);
        closeButton.setOnClickListener(this);
        background.setOnClickListener(this);
    }

    public void initView() {
        if (!initialized) {
            bindViews();
        }
    }

    public void setListener(PublishActionListener listener) {
        this.listener = listener;
    }

    public void showSuccess() {
        setVisibility(VISIBLE);
        MLog.debug("TopPublishLayout", "zzzzz gone");
        progressBar.setVisibility(GONE);
        progressBar.setProgress(0);
        closeButton.setVisibility(GONE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("View");
        tipLayout.setPadding(0, 0, 0, 0);
        rightArrow.setVisibility(VISIBLE);
        resultImage.setVisibility(VISIBLE);
        resultImage.setImageResource(R.drawable.post_tips_success);
        postDelayed(hideRunnable, hideDelay);
    }

    /**
     * Order matters: the bar is reset to idle, status 0 marks it running and visible, and only
     * then does the first phase animator start.
     */
    public void init() {
        MLog.debug("ToppublishLayout", "zzzzz init");
        progressBar.init();
        setState(0, 0);
        progressBar.startFirstPhase();
    }

    private void hide() {
        setVisibility(GONE);
    }

    /**
     * Kept as a field so that removeCallbacks in setState cancels the same pending hide that
     * showSuccess posted.
     */
    private Runnable hideRunnable = () -> hide();

    /**
     * status: 0 posting, 1 posting without resetting the tip, 2 success, 3 failure.
     */
    public void setState(int status, int progress) {
        // Full reset to the posting look; a pending auto-hide from an earlier success is removed
        // so it cannot hide this new post.
        if (status == 0) {
            setVisibility(VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            resultImage.setVisibility(GONE);
            closeButton.setVisibility(View.GONE);
            tipText.setText("Posting");
            tipLayout.setPadding(0, DimenConverter.dip2px(getContext(), 2.0F), 0, 0);
            rightArrow.setVisibility(View.GONE);
            progressBar.start();
            removeCallbacks(hideRunnable);
            state = status;
        } else if (status == 1) {
            // Rebuilds the posting look only while the banner is hidden, so repeated status-1
            // calls leave the bar and text unchanged.
            if (getVisibility() != View.VISIBLE) {
                setVisibility(VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                resultImage.setVisibility(GONE);
                tipText.setText("Posting");
                tipLayout.setPadding(0, DimenConverter.dip2px(getContext(), 2.0F), 0, 0);
                rightArrow.setVisibility(View.GONE);
            }
            state = status;
        } else if (status == 2) {
            setVisibility(VISIBLE);
            closeButton.setVisibility(View.GONE);
            // The bar animates to 100, then hides itself and notifies its FinishListener; this
            // branch does not switch to the success icon.
            progressBar.markFinish();
            state = status;
        } else if (status == 3) {
            // A repeated failure is ignored, so the bar is not reset again and a hidden banner is
            // not shown again.
            if (state == 3) {
                return;
            }
            setVisibility(VISIBLE);
            // error() sets the bar's flag so that a running phase animator cancels itself on its
            // next tick.
            progressBar.error();
            MLog.debug("TopPublishLayout", "zzzzz gone");
            progressBar.setVisibility(GONE);
            resultImage.setVisibility(VISIBLE);
            resultImage.setImageResource(R.drawable.post_tips_failure);
            tipText.setText("Resend");
            tipLayout.setPadding(0, 0, 0, 0);
            rightArrow.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            state = status;
        }
    }

    @Override
    public void onClick(View view) {
        // The close button always reports close; taps on the background retry after a failure,
        // open the progress after a success, and do nothing while posting.
        if (listener != null) {
            if (view == closeButton) {
                listener.onCloseClick();
            } else if (state == 3) {
                listener.onRetryClick();
            } else if (state == 2) {
                listener.onProgressClick();
            }
        }
    }

    public interface PublishActionListener {

        void onProgressClick();

        void onRetryClick();

        void onCloseClick();
    }
}
