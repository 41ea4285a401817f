/*
 * Lets the user pick an image for one form entry, crop it, and show the result. A click on the
 * title or row opens the media picker under the first request code, and its result is copied to a
 * fixed original file. The picked image then goes to the cropper under the second request code,
 * which writes into a fixed output file. A successful crop makes that output the shown image,
 * stores its path with setContent and starts background handling. originalFile2, tmpFile, cropPath
 * and imageUri2 carry this state between the asynchronous activity results; originalFile2 is only
 * assigned in bindData.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.CommonUtils;

import java.io.File;
import java.io.Serializable;

public class InputImageComponent2 extends InputImageComponent {

    View rootView2;
    TextView titleView2;

    private XuanCornerImageView chooseImageView;
    /**
     * Null until an image has been bound or cropped; onImageClick and onBackPressed branch on it.
     */
    private Uri imageUri2;

    /**
     * 所选原图的副本
     */
    private File originalFile2;

    /**
     * 裁剪输出文件
     */
    private File tmpFile;

    /**
     * 待裁剪的原图路径
     */
    private String cropPath;

    public InputImageComponent2(@NonNull Context context, @NonNull ViewGroup parentView, int position) {
        super(context, parentView, position);
    }

    @Override
    public String getResultPath() {
        // This is the source path last handed to the cropper, not the crop output, which lives in
        // tmpFile.
        return cropPath;
    }

    @Override
    void initViews(@NonNull Context context, @NonNull ViewGroup parentView) {
        // Inflated without attaching; the parent receives it through getView.
        rootView2 = LayoutInflater.from(context).inflate(R.layout.ve_input_img, parentView, false);
        titleView2 = rootView2.findViewById(R.id.title_tv);
        chooseImageView = rootView2.findViewById(R.id.choose_tv);
    }

    @Override
    void initListeners(@NonNull Context context) {
        // The title and the whole row share one handler, throttled to one picker launch per 500
        // ms.
        final View.OnClickListener listener = (v) -> {
            InputImageComponent2.this.onTitleClick(v);
        };
        titleView2.setOnClickListener(listener);
        rootView2.setOnClickListener(listener);
        chooseImageView.setOnClickListener((v) -> InputImageComponent2.this.onImageClick(v));
    }

    private void onTitleClick(View v) {
        if (!CommonUtils.isFastClick(500L)) {
            openImagePicker();
        }
    }

    private void onImageClick(View v) {
        // With no image yet a tap opens the picker; otherwise the row's own click listener is
        // removed and a crop/replace popup is shown.
        if (imageUri2 == null) {
            openImagePicker();
        } else {
            rootView2.setOnClickListener(null);
            showPopWindow(v);
        }
    }

    private void showPopWindow(View v) {
        new ImagePopWindow(getFragment().getContext(), v).setListener(new ImagePopWindow.OnImgPopWindowClickListener() {
            @Override
            public void onCropClick() {
                InputBean inputBean = getInputBean();
                Uri resultUri;
                // Re-cropping starts from the saved uncropped copy when it exists, so crops do not
                // compound; otherwise it uses imageUri2, which is the current shown image.
                if (originalFile2 != null && originalFile2.exists()) {
                    resultUri = Uri.fromFile(originalFile2);
                } else {
                    resultUri = imageUri2;
                }
                cropImage(inputBean, resultUri);
                Property property = new Property();
                // key2 is "1" for crop and "2" for replace, the same values the picker and crop
                // results report under event "0016".
                property.putString("key1", materialId);
                property.putString("key2", "1");
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property);
            }

            @Override
            public void onReplaceClick() {
                openImagePicker();
                Property property = new Property();
                property.putString("key1", materialId);
                property.putString("key2", "2");
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property);
            }
        });
    }

    @Override
    void bindData(@NonNull InputBean inputBean) {
        // Both files are fixed paths under the content directory, keyed by the two request codes
        // and the bean's extension, so they can be rebuilt after the component is recreated.
        originalFile2 = isUseThirdAvatar();
        tmpFile = createOriginalFile();

        titleView2.setText(inputBean.title);

        // A non-empty selectData path that exists becomes both the shown image and the crop output
        // target, so a later crop overwrites that file. A missing file is only logged and leaves
        // imageUri2 null.
        if (inputBean.selectData instanceof String) {
            if (!TextUtils.isEmpty((String) inputBean.selectData)) {
                File originFile = new File((String) inputBean.selectData);
                if (originFile.exists()) {
                    tmpFile = originFile;
                    imageUri2 = Uri.fromFile(tmpFile);
                    // Caching is skipped because the same path is rewritten by each crop, and a
                    // cached bitmap would show the old image.
                    Glide.with(chooseImageView).asBitmap().load(tmpFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(chooseImageView);
                    VELog.debug("InputImageComponent", "setImageURI %s", imageUri2);
                } else {
                    VELog.warn("InputImageComponent", "Origin File Not Exist,Skip %s", originFile);
                }
            }
        }
    }

    @Override
    public View getView() {
        return rootView2;
    }

    @Override
    public Uri getImageUri() {
        return imageUri2;
    }

    @Override
    public boolean onBackPressed(boolean showToast) {
        // Validation passes when an image exists or the bean sets ignoreValid; otherwise it fails,
        // and the bean's tips are shown as an error toast when showToast is set.
        if (imageUri2 == null && !getInputBean().ignoreValid) {
            if (getInputBean() != null && showToast) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true when one of this component's two request codes is consumed, and false for
        // other codes or an empty picker result.
        if (requestCode == getFirstRequestCode() || requestCode == getSecondRequestCode()) {
            if (requestCode == getFirstRequestCode()) {
                // The form position is put into the picker extras again before parsing, matching
                // what openImagePicker set.
                Bundle bundle = new Bundle();
                bundle.putInt("position_in_form_list", getPosition());
                getMediaPicker().setExtras(bundle);
                final UriResource result = getMediaPicker().parseImageResult(requestCode, resultCode, data);
                if (result == null || result.getUri() == null) {
                    return false;
                }

                // Keeps an uncropped copy of the pick so the popup's crop action can start over
                // from it.
                saveOriginalImage(result.getUri().getPath());

                if (originalFile2 != null && originalFile2.exists()) {
                    cropImage(getInputBean(), Uri.fromFile(originalFile2));
                } else {
                    cropImage(getInputBean(), result.getUri());
                }

                Property property = new Property();
                property.putString("key1", materialId);
                property.putString("key2", "2");
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0016", property);
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    // tmpFile is null here only if bindData never ran, for example after
                    // recreation. The expected output path is rebuilt, and a missing or empty file
                    // consumes the result without changing the image.
                    if (tmpFile == null) { //Recover
                        File recoverFile = createOriginalFile();
                        if (!recoverFile.exists() || recoverFile.length() == 0) {
                            VELog.warn("InputImageComponent", "Tmp File had destroy, Skip!");
                            return true;
                        } else {
                            tmpFile = recoverFile;
                        }
                    }

                    imageUri2 = Uri.fromFile(tmpFile);
                    Glide.with(chooseImageView).load(tmpFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(chooseImageView);
                    VELog.debug("InputImageComponent", "setImageURI %s", imageUri2);

                    // The crop output path becomes the component's content before background
                    // handling starts.
                    setContent(tmpFile.getAbsolutePath());
                    handleInBackground();

                    Property property = new Property();
                    property.putString("key1", materialId);
                    property.putString("key2", "1");
                    HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0016", property);
                }
            }

            return true;
        }
        return false;
    }

    private void cropImage(InputBean inputBean, Uri uri) {
        // Ensures the cropper always has an output file, even if bindData was not called.
        if (tmpFile == null) {
            tmpFile = createOriginalFile();
        }

        if (hasMask()) {
            // The target rectangle is the bean's width by height; mask and mask_bg are resolved
            // against the content directory, and an empty name gives a null URI.
            Rect dstRect = new Rect(0, 0, inputBean.width, inputBean.height);

            File maskFile = TextUtils.isEmpty(inputBean.mask) ? null : new File(VideoEditOptions.getResAbsolutePath(getContent(), inputBean.mask));
            File maskBgFile = TextUtils.isEmpty(inputBean.mask_bg) ? null : new File(VideoEditOptions.getResAbsolutePath(getContent(), inputBean.mask_bg));
            Uri maskUri = maskFile == null ? null : Uri.fromFile(maskFile);
            Uri maskBgUri = maskBgFile == null ? null : Uri.fromFile(maskBgFile);

            cropPath = uri.getPath();
            // Type 0 is the default, "segmentimage" gives 1 and "headsegmentimage" gives 2,
            // compared case-insensitively.
            int type = 0;

            if ("segmentimage".equalsIgnoreCase(getInputBean().type)) {
                type = 1;
            } else if ("headsegmentimage".equalsIgnoreCase(getInputBean().type)) {
                type = 2;
            }

            // The source path is turned back into a file URI, output goes to tmpFile, and the
            // result returns under the second request code.
            VEMaskImageCropperActivity.startCrop(getFragment(), Uri.fromFile(new File(cropPath)), maskUri, maskBgUri, dstRect, tmpFile.getAbsolutePath(), type, getContent(), getSecondRequestCode());
            return;
        }

        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = inputBean.width;
        option.aspectY = inputBean.height;
        option.outputX = inputBean.width;
        option.outputY = inputBean.height;

        if (inputBean.pathExtension().equals(".jpg")) {
            option.outputFormat = 2;
        } else {
            option.outputFormat = 1;
        }

        cropPath = uri.getPath();
        VEImageCropperActivity.start(getFragment(), uri, Uri.fromFile(tmpFile), option, getSecondRequestCode());
    }

    /**
     * A null path copies nothing. On copy failure the copy file is deleted, and callers
     * fall back to the picker URI when originalFile2 is absent.
     */
    private void saveOriginalImage(String originalFilePath) {
        // Also, when the copy fails, the later existence check on originalFile2 is what sends
        // cropping to the picker URI instead.
        if (originalFilePath == null) {
            return;
        }

        try {
            FileUtils2.copyFile(new File(originalFilePath), originalFile2);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FileUtils2.deleteFile(originalFile2);
            } catch (Exception e2) {
                //ignore
            }
        }
    }

    @Override
    public void openImagePicker() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);
        // Results come back through onActivityResult under the first request code.
        getMediaPicker().startImagePickerForResult(getFragment(), 3, getFirstRequestCode(), false);
    }

    /**
     * Path of the uncropped copy, e.g. "/tmp_img_abc_original_<first>_<second>.png" for a ".png"
     * bean.
     */
    private File isUseThirdAvatar() {
        return new File(VideoEditOptions.getResAbsolutePath(getContent(),
                "/tmp_img_abc_original_" + (int) getFirstRequestCode() + "_" + (int) getSecondRequestCode() + getInputBean().pathExtension()));
    }

    /**
     * Path of the crop output, built the same way with the "ttt" prefix; the fixed name lets
     * onActivityResult find it again after recreation.
     */
    private File createOriginalFile() {
        return new File(VideoEditOptions.getResAbsolutePath(getContent(),
                "/tmp_img_abc_ttt_" + (int) getFirstRequestCode() + "_" + (int) getSecondRequestCode() + getInputBean().pathExtension()));
    }

    /**
     * 素材表单是否有自动抠图能力
     */
    private boolean hasMask() {
        return true;
    }
}
