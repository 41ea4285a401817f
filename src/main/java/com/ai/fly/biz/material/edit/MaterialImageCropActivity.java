/*
 * Lets the user line up a photo beneath a mask image and writes the region under the mask's crop
 * rectangle to a PNG file. initData takes the crop rect, photo URI, mask URI and output path from
 * the intent. It shows the photo in the zoomable view and loads the mask through Glide. When the
 * mask arrives, its pixel size drives fitImageToScreen, which sizes both views and records the
 * mask-to-screen scale in imageScale. The OK button converts the crop rect with that scale,
 * snapshots the photo view, saves it and returns the output path as the result. Cancel asks before
 * closing, and the mirror button flips the photo horizontally.
 */
package com.ai.fly.biz.material.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.R;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.view.BiAlertDialog;
import com.ai.fly.view.BiZoomImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.ToastUtil;
import com.dralavo.log.Logs;

import java.io.FileOutputStream;
import java.io.IOException;

public class MaterialImageCropActivity extends BizBaseActivity implements View.OnClickListener {

    private BiZoomImageView myFaceImageView;
    private ImageView maskImageView;
    /**
     * Holds the crop rectangle and the mask size, both in the mask bitmap's own pixels rather than
     * screen pixels.
     */
    private CropState cropState = new CropState();
    /**
     * Converts mask pixels to on-screen pixels; it stays 1 until the mask has loaded and
     * fitImageToScreen has run.
     */
    private float imageScale = 1f;
    private String outputPath;

    private Uri maskUri;
    private Uri inputUri;

    @Override
    protected int getLayoutId() {
        return R.layout.material_crop_activity;
    }

    @Override
    public void initViews(Bundle bundle) {
        maskImageView = (ImageView) findViewById(R.id.mask_image_view);
        myFaceImageView = (BiZoomImageView) findViewById(R.id.my_face_image_view);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);

        myFaceImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The mask is made partly transparent while a finger is down, so the photo beneath
                // it can be seen while it is being moved.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    maskImageView.setAlpha(0.7f);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    maskImageView.setAlpha(1f);
                }
                // Returning false leaves the event unconsumed, so the zoom view's own touch
                // handling still receives it.
                return false;
            }
        });
        super.setListeners();
    }


    @Override
    public void initData(Bundle bundle) {
        Rect rect = getIntent().getParcelableExtra("ext_key_crop_rect");
        inputUri = getIntent().getParcelableExtra("ext_key_input_uri");
        maskUri = getIntent().getParcelableExtra("ext_key_mask_uri");
        outputPath = getIntent().getStringExtra("ext_key_output_path");
        // Any missing extra ends the screen before the views or Glide are touched.
        if (inputUri == null || maskUri == null|| outputPath == null|| rect == null) {
            ToastUtil.showToast("图片无效，取消裁剪~");
            finish();
            return;
        }
        cropState.setRect(rect);
        myFaceImageView.setImageURI(inputUri);
        myFaceImageView.fitToView();
        // The loading indicator stays up until the mask either arrives or fails, because the crop
        // cannot be scaled without the mask's size.
        showLoading();
        Glide.with(this).asBitmap().load(maskUri).into(new CustomTarget<Bitmap>(){

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                maskImageView.setImageBitmap(bitmap);
                // The crop rect is in the same pixel space as this bitmap, so this size is what
                // the screen fit is measured against.
                cropState.imageWidth = bitmap.getWidth();
                cropState.imageHeight = bitmap.getHeight();
                fitImageToScreen();
                hideLoading();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide calls this when the request is cleared, and the view must drop the bitmap
                // then because Glide may reuse it.
                maskImageView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                hideLoading();
                ToastUtil.showToast("图片无效，取消裁剪~");
                finish();
            }
        });
    }

    /**
     * Scales the mask to fit the screen width and the screen height less 45dp, taking the smaller
     * of the two ratios so that both fit. Example: on a 1080x1920 screen at density 3, maxH is
     * 1920-135 = 1785. A 540x960 mask gives ratios 2.0 and 1.859375, so scale is 1.859375 and the
     * mask is laid out at 1004x1785.
     */
    private void fitImageToScreen() {
        int maxW = getResources().getDisplayMetrics().widthPixels;
        int maxH = getResources().getDisplayMetrics().heightPixels - DisplayUtil.dpToPx(45.0F);

        int imgW = cropState.imageWidth;
        int imgH = cropState.imageHeight;
        float scale = Math.min(maxW/(float)imgW, maxH/(float)imgH);
        imageScale = scale;
        int newH = (int)(imgH*scale);
        int newW = (int)(imgW*scale);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)maskImageView.getLayoutParams();
        layoutParams.width = newW;
        layoutParams.height = newH;
        maskImageView.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams)myFaceImageView.getLayoutParams();
        // The photo view spans the full screen width but takes the mask's scaled height, so both
        // views have the same height.
        layoutParams.width = maxW;
        layoutParams.height = newH;
        myFaceImageView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                confirmDiscard();
                break;

            case R.id.tv_ok: {
                // Moves the crop rect into on-screen pixels. With scale 1.859375, a rect of (100,
                // 200, 300, 400) becomes (185, 371, 557, 743), with each edge truncated.
                Rect scaledRect = cropState.getScaledRect(imageScale);
                Rect originRect = cropState.getRect();
                // Truncation can turn a positive width or height of the original rect into zero
                // once it is scaled, so both rects are checked.
                if (originRect.width() <= 0 || originRect.height() <= 0 || scaledRect.width() <= 0
                        || scaledRect.height() <= 0) {
                    ToastUtil.showToast("裁剪尺寸不正确，请试试其它的吧~");
                    return;
                }
                // The region is passed in view coordinates and the size in mask pixels, which is
                // 200x200 for the example rect above.
                Bitmap bitmap = myFaceImageView.snapshot(scaledRect, originRect.width(),
                        originRect.height());
                Intent data = new Intent();
                data.putExtra("ext_key_output_path", outputPath);
                boolean resultCode = saveBitmap(bitmap, outputPath);
                // The output path goes back either way; only the result code says whether the PNG
                // was written.
                setResult(resultCode ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                finish();
            }
            break;

            case R.id.tv_h_mirror: {
                Matrix matrix = new Matrix();
                matrix.set(myFaceImageView.getImageMatrix());
                // Flipping x about zero and then shifting by the view width maps x to width minus
                // x. This mirrors the image inside the view and keeps it on screen, and a second
                // tap maps it back.
                matrix.postScale(-1, 1);
                matrix.postTranslate(myFaceImageView.getWidth(), 0);
                myFaceImageView.setImageMatrix(matrix);
            }
            break;
        }
    }

    /**
     * PNG is lossless, so compress ignores the quality of 100. Returns compress's own result, or
     * false after logging and a toast when the file cannot be opened or written;
     * try-with-resources closes the stream in both cases.
     */
    private boolean saveBitmap(Bitmap bitmap, String outputPath) {
        try (FileOutputStream fos = new FileOutputStream(outputPath)) {
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return compressed;
        } catch (IOException e) {
            Logs.error(e);
            ToastUtil.showToast("噢~无法保存剪裁图片~~");
            return false;
        }
    }

    private void confirmDiscard() {
        try {
            BiAlertDialog dialog = new BiAlertDialog(this);
            dialog.setMessage("是否放弃编辑？");
            dialog.setCancelText("否");
            dialog.setOkText("是");
            dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Button index 1 closes the screen without saving; any other button only
                    // closes the dialog.
                    if (which == 1) {
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Each getter builds a new Rect, so callers cannot change the stored edges through what they
     * receive.
     */
    private class CropState {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int imageWidth = 0;
        int imageHeight = 0;

        void setRect(Rect rect) {
            left = rect.left;
            top = rect.top;
            right = rect.right;
            bottom = rect.bottom;
        }

        Rect getScaledRect(float scale) {
            // The int casts truncate toward zero, dropping the fractional pixel of each edge.
            return new Rect((int)(left * scale), (int)(top * scale), (int)(right  * scale),
                    (int)(bottom * scale));
        }

        Rect getRect() {
            return new Rect(left, top, right, bottom);
        }
    }
}
