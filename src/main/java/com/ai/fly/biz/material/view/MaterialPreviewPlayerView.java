/*
 * Video preview view built on StandardVodView. It shows its loading view from construction and
 * shows the start view again whenever playback pauses. It forwards clicks on the start view, the
 * error image and the texture parent to the view action. A click on the texture parent reports a
 * start click first, then a thumb click.
 */
package com.ai.fly.biz.material.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralavo.yyvodplayer.ui.StandardVodView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MaterialPreviewPlayerView extends StandardVodView {


    public MaterialPreviewPlayerView(@NotNull Context context) {
        this(context, null);
    }

    public MaterialPreviewPlayerView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialPreviewPlayerView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getPbLoadingView() != null) {
            getPbLoadingView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoPause() {
        // The base pause handling runs first; the start view is made visible after it.
        super.onVideoPause();
        if (getStartView() != null) {
            getStartView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        // Each forward checks getViewAction for null; clicks on any other view do nothing.
        if (v == getStartView()) {
            if (getViewAction() != null) {
                getViewAction().onStartClick(getStartView());
            }
        } else if (v == getErrorImageView()) {
            if (getViewAction() != null) {
                getViewAction().onErrorViewClick(getErrorImageView());
            }
        } else if (v == getTextureParent()) {
            if (getViewAction() != null) {
                getViewAction().onStartClick(getStartView());
            }
            if (getViewAction() != null) {
                getViewAction().onThumbClick(getTextureParent());
            }
        }
    }
}
