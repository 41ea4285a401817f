/*
 * A download button built from an inflated layout with a ProgressBar under a TextView. An integer
 * status picks one of five looks: 0 shows music_download_progress_download, 1 shows the progress
 * bar with the loading text, 2 shows the apply text, 3 shows the retry text in red on the pink
 * shape, and 4 shows the used text on the solid shape. setProgress only moves the bar, which is
 * visible only in status 1.
 */
package com.yy.bimodule.music.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.bimodule.music.R;

/**
 * 进度条布局
 */
public class MusicDownloadProgressView extends FrameLayout {
    /**
     * Starts at 0, and initView applies status 0 again, so a new view shows the download look.
     */
    private int mStatus = 0;// 当前状态
    private ProgressBar progressBar;
    private TextView progressText;

    public MusicDownloadProgressView(@NonNull Context context) {
        this(context, null);
    }

    public MusicDownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so every constructor inflates the layout once.
     */
    public MusicDownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.music_download_progress_layout, this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progress_tv);

        setStatus(0);
    }

    public void setStatus(int status) {
        mStatus = status;
        // There is no default case, so an unknown status is stored in mStatus but the views keep
        // their previous look.
        switch (mStatus) {
            case 0:
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(VISIBLE);

                progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_accent_color));
                progressText.setText(R.string.music_download_progress_download);
                progressText.setBackgroundResource(R.drawable.music_download_progress_origin_corner_shaper);
                break;
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(VISIBLE);

                progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_bg));
                progressText.setText(R.string.music_download_progress_loading);

                // Color 0 is fully transparent, so in status 1 the text sits directly on the
                // progress bar. Every other status sets its own background resource.
                progressText.setBackgroundColor(0);
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(VISIBLE);
                progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_accent_color));
                progressText.setText(R.string.music_download_progress_apply);
                progressText.setBackgroundResource(R.drawable.music_download_progress_origin_corner_shaper);
                break;
            case 3:
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(VISIBLE);
                progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff3333));
                progressText.setText(R.string.music_download_progress_retry);
                progressText.setBackgroundResource(R.drawable.music_download_progress_pink_corner_shaper);
                break;
            case 4://使用中
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(VISIBLE);

                progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_bg));
                progressText.setText(R.string.music_download_progress_used);
                progressText.setBackgroundResource(R.drawable.music_download_progress_origin_solid_corner_shaper);
                break;
        }
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * 设置进度条进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // The value is clamped to 0..100 before it is applied. For example, -5 becomes 0 and 150
        // becomes 100.
        progressBar.setProgress(Math.min(Math.max(0, progress), 100));
    }
}
