/*
 * Shows video frames as a horizontal row of image cells, one per frame file. Each cell has equal
 * weight and a height equal to its width times frameHwRatio. Setting a new file list resizes the
 * row to the new count and then loads every file into its cell through the image service.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bi.baseui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.ServiceAxis;

/**
 * 视频帧的绘制
 */
public class VideoFrameView extends LinearLayout {

    private float frameHwRatio = 1.5f;
    private List<String> frameFiles = new ArrayList<>();

    public VideoFrameView(Context context) {
        this(context, null);
    }

    public VideoFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoFrameView);
        // Falls back to 1.5, a height of one and a half times the width, when the attribute is
        // absent.
        frameHwRatio = ta.getFloat(R.styleable.VideoFrameView_frame_hw_ratio, 1.5f);
        ta.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setFrameFiles(List<String> frameFiles) {
        // An equal list, compared element by element, skips the reload. The copy below means later
        // edits to the caller's list do not affect this check.
        if (this.frameFiles.equals(frameFiles)) {
            return;
        }
        this.frameFiles.clear();
        this.frameFiles.addAll(frameFiles);
        syncFrameViews();
        loadFrameImages();
    }

    // 使frameViews的数量等于当前需要显示的帧数量
    private void syncFrameViews() {
        // Adds cells only for frames beyond the current child count, so existing cells are reused.
        for (int index = getChildCount(); index < frameFiles.size(); index++) {
            DynamicHeightImageView imageView = new DynamicHeightImageView(getContext());
            imageView.setHeightRatio(frameHwRatio);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(imageView, layoutParams);
        }
        // Removes surplus cells from the end until the count matches.
        for (int index = getChildCount(); index > frameFiles.size(); index--) {
            removeViewAt(index - 1);
        }
    }

    private void loadFrameImages() {
        for (int i = 0; i < frameFiles.size(); i++) {
            IImageService imageService = ServiceAxis.AxisServices.getService(IImageService.class);
            // Each path becomes a file URI, and child i receives frame i. This relies on
            // syncFrameViews having run first.
            imageService.loadUrl(Uri.fromFile(new File(frameFiles.get(i))).toString(), (ImageView) getChildAt(i), 0,  true, false, -1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
