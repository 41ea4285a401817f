/*
 * Relative layout that, after its XML children are inflated, appends a hidden loading footer
 * aligned to the bottom and then a full-size status container. showLoading and hideLoading toggle
 * the footer. The views they use are only looked up once the footer is attached, so both methods
 * need onFinishInflate to have run first.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.baseui.R;

public class StatusLayout extends RelativeLayout {
    private TextView loadingText;
    private View loadingMore;
    private View loadingProgress;
    
    public StatusLayout(Context context) {
        super(context);
    }
    
    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addLoadingMoreView();
        addStatusContainer();
    }
    
    private void addLoadingMoreView(){
        View loadingMoreView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_more, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        loadingMoreView.setVisibility(GONE);
        // Appended after the XML children. The lookups come afterwards because the footer's views
        // are only reachable once the footer is part of this layout.
        addView(loadingMoreView, getChildCount(), params);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingMore = findViewById(R.id.loading_more);
        loadingProgress = findViewById(R.id.loading_progress);
    }
    
    private void addStatusContainer(){
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_status_container, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added last and matching the parent in both directions, so it is drawn above every
        // earlier child, the footer included.
        addView(layout, getChildCount(), params);
    }
    
    public void showLoading(){
        loadingText.setText(getContext().getString(R.string.loading));
        loadingProgress.setVisibility(VISIBLE);
        // Clearing the click listener makes the footer inert while loading is shown.
        loadingMore.setOnClickListener(null);
        loadingMore.setVisibility(VISIBLE);
    }
    
    public void hideLoading(){
        loadingMore.setVisibility(GONE);
    }
}
