/*
 * A frame that inflates three state panes and keeps exactly one of them visible, chosen by an int
 * status. The constructor inflates the layout, looks up the panes and text views, then applies the
 * initial empty state. setStatus stores the value and re-applies visibility through
 * updateStatusView. The text setters only change the empty and error messages and leave the
 * visible pane alone.
 */
package com.dralavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Shows one of three states in place of a list or page: empty (0), loading (1) or error (2).
 */
public class MultiStatusView extends FrameLayout {

    public static final int STATUS_EMPTY = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 2;

    /**
     * Starts as empty, so a freshly built view shows the empty pane until setStatus is called.
     */
    private int status = STATUS_EMPTY;

    private View emptyLayout;
    private View loadingLayout;
    private View errorLayout;
    private TextView emptyTextView;
    private TextView errorTextView;

    public MultiStatusView(@NonNull Context context) {
        this(context, null);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated layout to this frame, so the findViewById calls below can find its
        // children; they must run after this line.
        LayoutInflater.from(context).inflate(R.layout.widget_multi_status_view, this, true);
        emptyLayout = findViewById(R.id.multi_status_empty_layout);
        loadingLayout = findViewById(R.id.multi_status_loading_layout);
        errorLayout = findViewById(R.id.multi_status_error_layout);
        emptyTextView = findViewById(R.id.multi_status_empty_text);
        errorTextView = findViewById(R.id.multi_status_error_text);
        updateStatusView();
    }

    /**
     * Any other value is kept but leaves the shown state as it was.
     */
    public void setStatus(int status) {
        this.status = status;
        updateStatusView();
    }

    public int getStatus() {
        return status;
    }

    public void setEmptyText(@StringRes int id) {
        setEmptyText(getContext().getText(id));
    }

    public void setEmptyText(CharSequence text) {
        emptyTextView.setText(text);
    }

    public void setErrorText(@StringRes int id) {
        setErrorText(getContext().getText(id));
    }

    public void setErrorText(CharSequence text) {
        errorTextView.setText(text);
    }

    private void updateStatusView() {
        // Out-of-range values return early, so the pane from the last valid status stays visible
        // while getStatus reports the new value; for example, setStatus(5) after
        // setStatus(STATUS_LOADING) keeps the loading pane shown.
        if (status < STATUS_EMPTY || status > STATUS_ERROR) {
            return;
        }
        emptyLayout.setVisibility(status == STATUS_EMPTY ? VISIBLE : GONE);
        loadingLayout.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
        errorLayout.setVisibility(status == STATUS_ERROR ? VISIBLE : GONE);
    }
}
