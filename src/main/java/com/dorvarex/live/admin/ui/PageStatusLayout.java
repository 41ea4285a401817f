/*
 * Ties the shared page-status view to this app's status layout resource, and names the ids of the
 * loading, empty and error containers and of the image, text and refresh views inside them. The
 * base class inflates the layout and switches among these containers. getEmptyTextView is public,
 * so fragments can look up the empty-state text view and restyle it.
 */
package com.dorvarex.live.admin.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvarex.live.R;
import com.yy.simpleui.common.BasePageStatusLayout;

public class PageStatusLayout extends BasePageStatusLayout {
    public PageStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.home_layout_status;
    }

    @Override
    protected int getLoadingLayout() {
        return R.id.loading_layout;
    }

    @Override
    protected int getEmptyLayout() {
        return R.id.empty_layout;
    }

    @Override
    protected int getErrorLayout() {
        return R.id.error_layout;
    }

    @Override
    protected int getEmptyImageView() {
        return R.id.empty_iv;
    }

    @Override
    public int getEmptyTextView() {
        return R.id.empty_tv;
    }

    @Override
    protected int getErrorTextView() {
        return R.id.error_tips;
    }

    @Override
    protected int getRefreshTextView() {
        return R.id.refresh_tv;
    }
}
