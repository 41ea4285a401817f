/*
 * Provides a form field for a video: a tap opens the video picker under the first request code.
 * The picked file goes to the cropper, which writes into videoPath and returns under the second
 * request code. A successful crop records videoPath as the value, loads a frame thumbnail and
 * starts background handling. pickedPath keeps the source and videoPath keeps the cropped result.
 * Thumbnails are decoded on the IO pool by a task that checks the view's tag before drawing, so a
 * stale frame never replaces a newer one.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.VideoUtils;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;

public class InputVideoComponent extends InputComponent<String> {
    protected View rootView;

    protected TextView titleView;
    protected XuanCornerImageView thumbView;

    /**
     * The crop destination and the field's value. It is created once per component and reused on
     * later picks.
     */
    protected String videoPath;

    /**
     * The source file chosen in the picker, before cropping.
     */
    protected String pickedPath;

    InputVideoComponent(@NonNull Context appContext, @NonNull ViewGroup parent, int shufflePosition) {
        super(appContext, parent, shufflePosition);
    }

    public String getSelectedPath() {

        // Prefers the picked source and falls back to videoPath, the cropped or restored file,
        // when nothing has been picked.
        return TextUtils.isEmpty(pickedPath) ? videoPath : pickedPath;
    }

    @Override
    void initViews(@NonNull Context appContext, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(appContext).inflate(R.layout.ve_input_video, parent, false);

        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        thumbView = (XuanCornerImageView) rootView.findViewById(R.id.choose_tv);
    }

    @Override
    void initListeners(@NonNull Context appContext) {
        View.OnClickListener listener = this::onClick2;
        thumbView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);

    }

    private void onClick2(View v) {

        // The picker receives this component's list position under "position_in_form_list", and
        // the same extras are set again when the result is parsed.
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);

        getMediaPicker().startVideoPickerForResult(getFragment(),
                getInputBean().maxLength,
                new String[]{"mp4"},
                getFirstRequestCode());
    }


    @Override
    void bindData(@NonNull InputBean bean) {
        titleView.setText(bean.title);
        // A stored selection is restored only if its file still exists. Otherwise videoPath stays
        // null and no thumbnail is loaded.
        if (bean.selectData instanceof String) {
            String imgPath = (String) bean.selectData;
            File f = new File(imgPath);
            if (f.exists()) {
                videoPath = imgPath;
                loadThumbnail();
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public String getVideoPath() {
        return videoPath;
    }


    @Override
    public boolean onBackPressed(boolean showError) {
        // The field is valid only when videoPath points at an existing file, so a destination name
        // set before a crop has written it is not enough. ignoreValid bypasses the check.
        if ((videoPath != null && new File(videoPath).exists()) || getInputBean().ignoreValid) {
            return true;
        }
        if (getInputBean() != null && showError) {
            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == getFirstRequestCode() || requestCode == getSecondRequestCode()) {

            if (requestCode == getFirstRequestCode()) {
                // 选视频返回

                Bundle bundle = new Bundle();
                bundle.putInt("position_in_form_list", getPosition());
                getMediaPicker().setExtras(bundle);

                // The source path is taken from the URI in the picker result.
                String picturePath = getMediaPicker().parseVideoResult(requestCode, resultCode, data).getUri().getPath();

                if (picturePath != null && picturePath.length() > 0) {
                    pickedPath = picturePath;

                    // The destination is created only once, e.g. codes 20 and 21 give
                    // "video_wtp20_21.mp4", and later picks overwrite that same file.
                    if (videoPath == null) {
                        videoPath = VideoEditOptions.getResAbsolutePath(getContent(), "video_wtp" + (int) getFirstRequestCode() + "_" + (int) getSecondRequestCode() + ".mp4");
                    }

                    // 进入截取页面
                    InputBean inputBean = getInputBean();
                    getMediaPicker().startVideoCropperForResult(getFragment(),
                            picturePath,
                            videoPath,
                            inputBean.maxLength,
                            inputBean.width,
                            inputBean.height,
                            getInputBean().aspectRatioType,
                            0,
                            getSecondRequestCode());

                } else {
                    return false;
                }

            } else {
                // 视频截取返回
                boolean isSucc = getMediaPicker().parseVideoCropResult(requestCode, resultCode, data) == Activity.RESULT_OK;
                if (isSucc) {
                    setSelectData(videoPath);
                    // 加载视频缩略图
                    loadThumbnail();

                    handleInBackground();
                }
            }

            return true;
        }
        return false;
    }


    void loadThumbnail() {
        // A task still running for an earlier path is cancelled without interrupting it. Its
        // result is also dropped in showBitmap by the tag check.
        if (bitmapTask != null && !bitmapTask.isCancelled()) {
            bitmapTask.cancel(false);
        }
        // Tagging the view with the path lets showBitmap ignore a frame from an older task.
        thumbView.setTag(videoPath);
        // The view is held weakly so the background task does not keep it alive.
        bitmapTask = new BitmapLoadTask(new WeakReference<>(thumbView));
        // The task runs on the shared IO pool rather than on AsyncTask's default serial executor.
        bitmapTask.executeOnExecutor(YYTaskExecutor.getIOThreadPool(), new String[]{videoPath});
    }

    private BitmapLoadTask bitmapTask;

    /**
     * doInBackground extracts a frame through VideoUtils on a worker thread, and onPostExecute
     * displays it on the main thread.
     */
    private static class BitmapLoadTask extends AsyncTask {

        String imagePath;
        WeakReference<XuanCornerImageView> viewRef;

        @Override
        protected Object doInBackground(Object[] objects) {

            return decodeBitmap((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap) o);
        }

        BitmapLoadTask(WeakReference<XuanCornerImageView> ref) {
            viewRef = ref;
        }

        /**
         * 从视频文件中取出缩略图
         */
        protected Bitmap decodeBitmap(String... params) {
            if (params != null && params.length > 0) {
                // The path is stored so showBitmap can compare it with the view's tag.
                imagePath = params[0];
                return VideoUtils.extractFrame(imagePath);
            }
            return null;
        }

        /**
         * 将正确的图片显示出来
         */
        protected void showBitmap(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            XuanCornerImageView imageView = viewRef.get();
            // The frame is shown only if the view still exists and still carries this task's path.
            // For example, after the user picks a second video, the first task's frame is
            // discarded.
            if (imageView != null && imagePath != null && imagePath.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
