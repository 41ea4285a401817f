/*
 * RelativeLayout that appends two extra children once its XML children are inflated. The first is
 * a loading-more bar pinned to the bottom and initially gone; the second is a full-size status
 * container. Each is added at index getChildCount(), so the status container ends up last and
 * draws above every other child, the loading bar included. Fields keep only the loading bar's
 * inner views.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

public class StatusLayout extends RelativeLayout {

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addLoadingMoreView();
        addStatusContainer();
    }


    private TextView loadingText;
    private View loadingMoreView;
    private View loadingProgressView;

    private void addLoadingMoreView() {
        // Inflating with no parent drops the XML root's layout params; the params built here
        // replace them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_more, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);

        view.setVisibility(View.GONE);
        addView(view, getChildCount(), layoutParams);
        // These lookups search the whole layout after the bar is added, so an earlier child with
        // the same id would be matched instead.
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingMoreView = findViewById(R.id.loading_more);
        loadingProgressView = findViewById(R.id.loading_progress);
    }

    private void addStatusContainer() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_status_container, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The cast requires the root of layout_status_container to be a RelativeLayout; any other
        // root type throws ClassCastException here.
        addView((RelativeLayout) view, getChildCount(), layoutParams);
    }
}
