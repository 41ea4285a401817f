// Stand-in for the yy simpleui page-status layout: shows one of loading, empty or error (with a refresh button) in
// place of a page's content, from the ids its subclass names.
package com.yy.simpleui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BasePageStatusLayout extends FrameLayout {
    private View content;

    public BasePageStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        show(null);
    }

    protected abstract int getLayout();

    protected abstract int getLoadingLayout();

    protected abstract int getEmptyLayout();

    protected abstract int getErrorLayout();

    protected abstract int getEmptyImageView();

    protected abstract int getEmptyTextView();

    protected abstract int getErrorTextView();

    protected abstract int getRefreshTextView();

    public void setEmptyImage(int resId) {
        ((ImageView) findViewById(getEmptyImageView())).setImageResource(resId);
    }

    public void setEmptyText(int resId) {
        ((TextView) findViewById(getEmptyTextView())).setText(resId);
    }

    /** The page's content, shown by showContentLayout and hidden by the other states. */
    public void setContentLayout(View view) {
        content = view;
    }

    public void setRefreshListner(View.OnClickListener listener) {
        findViewById(getRefreshTextView()).setOnClickListener(listener);
    }

    public void showLoadingayout() {
        show(getLoadingLayout());
    }

    public void showEmptyLayout() {
        show(getEmptyLayout());
    }

    public void showErrorLayout(String tips) {
        ((TextView) findViewById(getErrorTextView())).setText(tips);
        show(getErrorLayout());
    }

    public void showContentLayout() {
        show(null);
        if (content != null) {
            content.setVisibility(VISIBLE);
        }
    }

    private void show(Integer layoutId) {
        for (int id : new int[]{getLoadingLayout(), getEmptyLayout(), getErrorLayout()}) {
            findViewById(id).setVisibility(layoutId != null && id == layoutId ? VISIBLE : GONE);
        }
        setVisibility(layoutId == null ? GONE : VISIBLE);
        if (layoutId != null && content != null) {
            content.setVisibility(GONE);
        }
    }
}
