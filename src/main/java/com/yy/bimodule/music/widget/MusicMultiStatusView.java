/*
 * A full-size overlay with three child layouts for the empty, loading and error states.
 * updateStatusView keeps exactly one of them visible for each known status. The text, image and
 * progress setters write straight to the inflated child views, so they only work after init has
 * run, which every constructor does.
 */
package com.yy.bimodule.music.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.bimodule.music.R;

public class MusicMultiStatusView extends FrameLayout {

    /**
     * 空
     */
    public static final int STATUS_EMPTY = 0;
    /**
     * 加载中
     */
    public static final int STATUS_LOADING = 1;
    /**
     * 出错
     */
    public static final int STATUS_ERROR = 2;

    /**
     * Defaults to STATUS_EMPTY, so a newly inflated view shows the empty layout until setStatus is
     * called.
     */
    private int status = STATUS_EMPTY;

    protected TextView emptyTextView;
    protected TextView loadingTextView;
    protected TextView errorTextView;

    protected ImageView emptyImageView;

    protected ProgressBar loadingProgressBar;

    protected ImageView errorImageView;

    protected LinearLayout emptyLayout;
    protected LinearLayout loadingLayout;
    protected LinearLayout errorLayout;

    /**
     * All three constructors pass null for the attributes, and init does not read them anyway, so
     * XML attributes do not configure the text or images.
     */
    public MusicMultiStatusView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MusicMultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public MusicMultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.music_multi_status_view, this, true);
        // This replaces any layout params set before init.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // These lookups need the ids in music_multi_status_view. A missing id leaves its field
        // null, and the matching setter then throws.
        emptyTextView = (TextView) findViewById(R.id.empty_text_view);
        loadingTextView = (TextView) findViewById(R.id.loading_text_view);
        errorTextView = (TextView) findViewById(R.id.error_text_view);

        emptyImageView = (ImageView) findViewById(R.id.empty_image_view);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        errorImageView = (ImageView) findViewById(R.id.error_image_view);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);

        updateStatusView();
    }

    /**
     * Each call reapplies visibility, even when the status is unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
        updateStatusView();
    }

    public int getStatus() {
        return status;
    }

    /**
     * The resource overloads resolve the id through the view's context and then call the
     * CharSequence overloads.
     */
    public void setEmptyText(@StringRes int id) {
        this.setEmptyText(this.getContext().getText(id));
    }

    public void setEmptyText(CharSequence text) {
        this.emptyTextView.setText(text);
    }

    public void setLoadingText(@StringRes int id) {
        this.setLoadingText(this.getContext().getText(id));
    }

    public void setLoadingText(CharSequence text) {
        this.loadingTextView.setText(text);
    }

    public void setErrorText(@StringRes int id) {
        this.setErrorText(this.getContext().getText(id));
    }

    public void setErrorText(CharSequence text) {
        this.errorTextView.setText(text);
    }

    public void setEmptyImage(@DrawableRes int id) {
        this.setEmptyImage(ContextCompat.getDrawable(getContext(), id));
    }

    public void setEmptyImage(Drawable drawable) {
        this.emptyImageView.setImageDrawable(drawable);
    }

    public void setErrorImage(@DrawableRes int id) {
        this.setErrorImage(ContextCompat.getDrawable(getContext(), id));
    }

    /**
     * A non-null drawable switches the bar to indeterminate mode with that drawable. Null switches
     * the bar to determinate mode and keeps the current drawable, which is the opposite of
     * setLoadingProgressDrawable's null handling.
     */
    public void setLoadingIndeterminateDrawable(Drawable drawable) {
        if (drawable != null) {
            this.loadingProgressBar.setIndeterminateDrawable(drawable);
            this.loadingProgressBar.setIndeterminate(true);
        } else {
            this.loadingProgressBar.setIndeterminate(false);
        }
    }

    /**
     * set drawable to null can show indeterminate style progressBar
     *
     * @param drawable
     */
    public void setLoadingProgressDrawable(Drawable drawable) {
        // A non-null drawable makes the bar determinate. Null only turns indeterminate mode on.
        if (drawable != null) {
            this.loadingProgressBar.setProgressDrawable(drawable);
            this.loadingProgressBar.setIndeterminate(false);
        } else {
            this.loadingProgressBar.setIndeterminate(true);
        }
    }

    /**
     * The bar only shows the progress value in determinate mode, so use setLoadingProgressDrawable
     * with a drawable first.
     */
    public void setLoadingProgress(int progress) {
        this.loadingProgressBar.setProgress(progress);
    }

    public void setErrorImage(Drawable drawable) {
        this.errorImageView.setImageDrawable(drawable);
    }

    private void updateStatusView() {
        // Values other than the three constants leave every layout's visibility as it was.
        switch (status) {
            case STATUS_EMPTY:
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
            case STATUS_LOADING:
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                break;
            case STATUS_ERROR:
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
