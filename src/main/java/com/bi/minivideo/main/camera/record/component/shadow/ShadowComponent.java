/*
 * Manages a translucent overlay on the camera preview that shows a picture of the last recorded
 * segment, so the next shot can be lined up with it. setView sizes the overlay and reads the saved
 * on/off state; refreshShadow shows the model's current bitmap and saves it in the background,
 * pushing its file path onto the model's path stack. removeLastShadow, setShadowEnabled, onRestore
 * and updateShadow read that stack to choose what the overlay shows. The stack and the enabled
 * flag live in recordModel, shared with other components, and the two stack-changing methods are
 * synchronized on this component.
 */
package com.bi.minivideo.main.camera.record.component.shadow;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;

/**
 * @Description: 录制阴影
 */
public class ShadowComponent extends RecordComponent {
    /**
     * Null until setView runs, which is why setShadowVisibility and onRecordStart check it first.
     */
    public ImageView shadowView;

    /**
     * The view must be found before adjustShadowLayout, which reads and replaces its layout
     * params.
     */
    @Override
    public void setView(View view) {
        super.setView(view);
        shadowView = view.findViewById(R.id.iv_shadow);
        adjustShadowLayout();
        presenter.setShadow(true);
    }

    private void adjustShadowLayout() {
        // At a quarter opacity the live preview stays visible under the picture.
        shadowView.setAlpha(0.25f);
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams)shadowView.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        // 按16:9铺满屏幕
        if (width * (16 / 9.0) > height) {
            height = (int) (width * (16 / 9.0));
        } else {
            width = (int) (height / (16 / 9.0));
        }
        layoutParam.width = width;
        layoutParam.height = height;
        layoutParam.gravity = Gravity.CENTER;
        shadowView.setLayoutParams(layoutParam);
        // Defaults to enabled. setShadowEnabled writes the same key, so the last choice is
        // restored here.
        recordModel.isShadow = CommonPref.instance().getBoolean("pref_camera_shadow_state", true);
    }

    /**
     * 显示当前阴影并异步保存
     */
    public void refreshShadow() {
        // With no current bitmap nothing is shown or saved.
        if (recordModel.mCurrentShadowBitmap != null) {
            if (recordModel.isShadow) {
                shadowView.setImageBitmap(recordModel.mCurrentShadowBitmap);
            }

            // The save is queued even when the shadow is disabled, so the stack keeps a picture
            // per segment either way.
            YYTaskExecutor.execute(() -> saveShadowPicture(), 0L, 0);
        }
    }

    /**
     * 缓存当前阴影图片
     */
    private synchronized void saveShadowPicture() {
        // Keeps the stack to at most one entry per break point. A second call for the same break
        // point returns early.
        if (recordModel.mShadowPicturePaths.size() >= recordModel.mBreakPoints) {
            return;
        }
        // Gives a path like dir/name_3_<millis>.jpeg, with 3 being the break point count.
        String shadowPicturePath = recordModel.mSaveVideoPath
                + File.separator + recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints + "_" + System.currentTimeMillis()
                + ".jpeg";
        try {
            YYFileUtils.saveBitmap(recordModel.mCurrentShadowBitmap, shadowPicturePath, Bitmap.CompressFormat.JPEG, 50);
        } catch (Throwable t) {
            MLog.error(getComponentName(), t);
        }
        // The push comes after the try, so a failed save is only logged and its path is still
        // pushed.
        recordModel.mShadowPicturePaths.push(shadowPicturePath);
        MLog.info(getComponentName(), "mShadowPicturePaths push size=" + recordModel.mShadowPicturePaths.size());

        // Tells the record process component the draft changed, if one is registered.
        RecordProcessComponent component = (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
        if (component != null) {
            component.notifyDraftUpdate();
        }
    }

    /**
     * Shares the lock with saveShadowPicture, so a pop cannot interleave with a background push.
     */
    public synchronized void removeLastShadow() {
        // Pops whether or not the shadow is enabled. With an empty stack the image is just cleared.
        if (!recordModel.mShadowPicturePaths.isEmpty()) {
            //删除缓存
            String currentShadowPicturePath = recordModel.mShadowPicturePaths.pop();
            MLog.info(getComponentName(), "mShadowPicturePaths pop size=" + recordModel.mShadowPicturePaths.size()
                    + " currentShadowPicturePath:" + currentShadowPicturePath);
            YYFileUtils.removeFile(currentShadowPicturePath);
            //处理显示
            if (recordModel.mShadowPicturePaths.isEmpty() || recordModel.mBreakPoints == 0) {
                shadowView.setImageBitmap(null);
            } else {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info(getComponentName(), "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size()
                        + " shadowPicturePath:" + shadowPicturePath);
                // A blank top path hides the overlay rather than trying to load it.
                if (BlankUtil.isBlank(shadowPicturePath)) {
                    shadowView.setVisibility(View.INVISIBLE);
                } else {
                    ImageLoader2.loadUrl(shadowPicturePath, shadowView);
                    shadowView.setVisibility(recordModel.isShadow ? View.VISIBLE : View.INVISIBLE);
                }
            }
        } else {
            shadowView.setImageBitmap(null);
        }
    }

    /**
     * 影子开关
     */
    public void setShadowEnabled(boolean shadow) {
        recordModel.isShadow = shadow;
        if (recordModel.isShadow) {
            // Loads the top picture only when one exists for a recorded break point. Otherwise the
            // view is shown with whatever image it already holds.
            if (!recordModel.mShadowPicturePaths.isEmpty() && recordModel.mBreakPoints != 0) {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info(getComponentName(), "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size()
                        + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader2.loadUrl(shadowPicturePath, shadowView);
            }
            shadowView.setVisibility(View.VISIBLE);
            ToastUtil.showToast(view.getContext().getString(R.string.shadow_open));
        } else {
            shadowView.setVisibility(View.INVISIBLE);
            ToastUtil.showToast(view.getContext().getString(R.string.shadow_close));
        }
        // Persisted so adjustShadowLayout restores it on the next setView.
        CommonPref.instance().putBoolean("pref_camera_shadow_state", shadow);
    }

    /**
     * Changes visibility only. The enabled flag and preference stay as they are.
     */
    public void setShadowVisibility(int visibility) {
        if (null != shadowView) {
            shadowView.setVisibility(visibility);
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        if (shadowView != null) {
            // Clears the image when recording starts; a new picture comes through
            // onSegmentRecorded.
            shadowView.setImageBitmap(null);
        }
    }

    @Override
    public void onRestore() {
        // Same display rules as setShadowEnabled, without the toast or saving the preference.
        if (recordModel.isShadow) {
            if (recordModel.mShadowPicturePaths.isEmpty() || recordModel.mBreakPoints == 0) {
                shadowView.setImageBitmap(null);
            } else {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info(getComponentName(), "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size()
                        + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader2.loadUrl(shadowPicturePath, shadowView);
            }
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getComponentName() {
        return "ShadowComponent";
    }

    /** Shows the shadow of segment n (1-based); 0 or less clears it. */
    public void updateShadow(int segment) {
        // For example, with 2 stored paths, segment 3 or 0 clears the overlay, and segment 1 reads
        // index 0.
        if (segment <= 0 || segment > recordModel.mShadowPicturePaths.size()) {
            shadowView.setImageBitmap(null);
            return;
        }
        String path = recordModel.mShadowPicturePaths.get(segment - 1);
        // When disabled or blank, the current image is left unchanged rather than cleared.
        if (recordModel.isShadow && !BlankUtil.isBlank(path)) {
            ImageLoader2.loadUrl(path, shadowView);
        }
    }

    /** A segment ended: its last picture becomes the shadow. */
    public void onSegmentRecorded() {
        // Displays and saves the model's current bitmap through refreshShadow.
        refreshShadow();
    }
}
