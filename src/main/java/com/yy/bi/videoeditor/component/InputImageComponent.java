/*
 * Lets the user supply one image for a form input. A tap opens either an album picker or a
 * third-party-avatar dialog. An album pick is cropped to the bean's width and height, with a mask
 * when one is configured, while an avatar pick is used without cropping. Results arrive through
 * onActivityResult in two steps keyed by the first and second request codes: the first carries the
 * picked image, the second the cropped one. The uncropped source is copied to originalFile so
 * later re-crops start from it, while tempFile holds the shown result, which is stored as select
 * data before background handling starts.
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
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.dralavo.venus.VenusService;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.thirdlogininfo.ThirdLoginInfoAndAlbumDialogActivity;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.CommonUtils;

import java.io.File;

import tv.athena.util.common.FileUtils;

/**
 * 选图
 */
public class InputImageComponent extends InputComponent<String> {
    /**
     * Boolean result extra; when true on a first-request-code result, that result is parsed as a
     * third-party avatar instead of an album image.
     */
    private static String USE_THIRD_AVATAR_EXTRA = "use_third_avatar";
    View rootView;
    TextView titleView;
    XuanCornerImageView imageView;
    /**
     * Non-null once an image has been shown; onImageClick and onBackPressed treat null as no image
     * chosen.
     */
    private Uri imageUri;
    /**
     * File the cropper writes to and that holds the displayed result; bindData may point it at a
     * previously selected file instead.
     */
    private File tempFile;
    /**
     * Copy of the uncropped picked image, so a crop started from the popup uses the full image
     * rather than the earlier crop output.
     */
    private File originalFile;
    /**
     * Path of the image last sent to the cropper, or for a third-party avatar the temp file path.
     */
    private String resultPath;

    public InputImageComponent(@NonNull Context context, @NonNull ViewGroup container, int position) {
        super(context, container, position);
    }

    public String getResultPath() {
        return resultPath;
    }

    @Override
    void initViews(@NonNull Context context, @NonNull ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_img, container, false);
        titleView = rootView.findViewById(R.id.title_tv);
        imageView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    void initListeners(@NonNull Context context) {
        // The title and the whole row share one debounced handler that opens the picker.
        View.OnClickListener click = v -> onTitleClick(v);
        titleView.setOnClickListener(click);
        rootView.setOnClickListener(click);
        imageView.setOnClickListener(v -> onImageClick(v));
    }

    private void onTitleClick(View v) {
        //防止快速点击
        boolean fastClick = CommonUtils.isFastClick(500L);
        if (!fastClick) {
            openImagePicker();
        }
    }

    private void onImageClick(View v) {
        // With no image yet, the image acts like the title; once an image exists it offers crop or
        // replace instead.
        if (imageUri == null) {
            openImagePicker();
        } else {
            // The row's own click handler is removed here and only initListeners sets it, so
            // afterwards the title and image are the ones that respond.
            rootView.setOnClickListener(null);
            showPopWindow(v);
        }
    }

    private void showPopWindow(View v) {

        new ImagePopWindow(getFragment().getContext(), v)
                .setListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                    @Override
                    public void onCropClick() {
                        InputBean bean = getInputBean();
                        Uri uri;
                        // Re-cropping prefers the saved uncropped copy; without it the crop starts
                        // from imageUri, which points at the previous crop output.
                        if (originalFile != null && originalFile.exists()) {
                            uri = Uri.fromFile(originalFile);
                        } else {
                            uri = imageUri;
                        }
                        cropImage(bean, uri);

                        Property property = new Property();
                        property.putString("key1", materialId);
                        property.putString("key2", "1");
                        // Event 0017 records the popup choice: key2 is "1" for crop and "2" for
                        // replace.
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
    void bindData(@NonNull InputBean bean) {
        // Both file paths depend on the request codes and the bean's extension, so they are
        // rebuilt for each bound bean.
        originalFile = createOriginalFile();
        tempFile = createTempFile();
        titleView.setText(bean.title);
        // Restores a previous selection only when selectData is a non-empty path to a file that
        // still exists; otherwise no image is loaded and imageUri keeps its value.
        if (bean.selectData instanceof String) {
            if (!TextUtils.isEmpty((String) bean.selectData)) {
                File file = new File((String) bean.selectData);
                if (file.exists()) {
                    tempFile = file;
                    imageUri = Uri.fromFile(tempFile);
                    //当bean可能复用的时候需要加这个设置，否则如果第二次选的图路径没变它不会自动刷新
                    Glide.with(imageView)
                            .asBitmap()
                            .load(tempFile)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(imageView);
                    VELog.debug("InputImageComponent", "setImageURI %s", imageUri);
                } else {
                    VELog.warn("InputImageComponent", "Origin File Not Exist,Skip %s", file);
                }
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public boolean onBackPressed(boolean booMsg) {
        // A chosen image, or a bean marked ignoreValid, allows leaving; otherwise the bean's tips
        // are shown as an error toast when booMsg is true, and false is returned.
        if (imageUri != null || getInputBean().ignoreValid) {
            return true;
        }
        if (getInputBean() != null && booMsg) {
            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first request code returns the picked image and the second the cropped output; any
        // other code is not consumed.
        if (requestCode == getFirstRequestCode() || requestCode == getSecondRequestCode()) {
            if (requestCode == getFirstRequestCode()) {
                // A third-party avatar result is used as it is, without cropping; a null resource
                // or URI returns false.
                if (isUseThirdAvatar() && isThirdAvatarResult(data)) {
                    UriResource resource = getMediaPicker().parseThirdImageResult(requestCode, resultCode, data);
                    if (resource != null && resource.getUri() != null) {
                        handleThirdResource(resource);
                        return true;
                    }
                    return false;
                }
                // The picker gets the same position extras as in openImagePicker before its result
                // is parsed.
                Bundle bundle = new Bundle();
                bundle.putInt("position_in_form_list", getPosition());
                getMediaPicker().setExtras(bundle);
                UriResource resource = getMediaPicker().parseImageResult(requestCode, resultCode, data);
                if (resource != null && resource.getUri() != null) {
                    // The uncropped pick is copied to originalFile before the crop starts, so the
                    // popup's crop action can re-crop from it.
                    saveOriginalImage(resource.getUri().getPath());
                    cropImage(getInputBean(), resource.getUri());

                    Property property = new Property();
                    property.putString("key1", materialId);
                    property.putString("key2", "2");
                    // Event 0016 with key2 "2" marks the album pick before cropping; the crop
                    // result and the third-party avatar report key2 "1".
                    HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0016", property);
                } else {
                    return false;
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // With tempFile null the path is rebuilt from the request codes; a missing or
                // empty output is logged and the result still counts as consumed.
                if (tempFile == null) {
                    File file = createTempFile();
                    if (!file.exists() || file.length() == 0) {
                        VELog.warn("InputImageComponent", "Tmp File had destroy, Skip!");
                        return true;
                    }
                    tempFile = file;
                }
                imageUri = Uri.fromFile(tempFile);

                // Caches are skipped because crop output always reuses the same tempFile path, so
                // a cached image for that path could be the previous crop.
                Glide.with(imageView)
                        .load(tempFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(imageView);
                VELog.debug("InputImageComponent", "setImageURI %s", imageUri);
                // Stores the cropped file's path as the input's value before background handling.
                setSelectData(tempFile.getAbsolutePath());

                handleInBackground();

                Property property = new Property();
                property.putString("key1", materialId);
                property.putString("key2", "1");
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0016", property);
            }
            return true;
        }
        return false;
    }

    private boolean hasMask() {
        //如果选择照片框
        InputBean bean = getInputBean();
        // A mask counts only when the bean names one and its resolved file exists and is readable;
        // otherwise the plain cropper is used.
        if (bean.mask != null && bean.mask.length() > 0) {
            File file = new File(VideoEditOptions.getResAbsolutePath(getContent(), bean.mask));
            return file.exists() && file.canRead();
        }
        return false;
    }

    private void cropImage(InputBean bean, Uri uri) {
        if (tempFile == null) {
            tempFile = createTempFile();
        }
        if (hasMask()) {
            // The mask crop target is the bean's size, e.g. width 720 and height 1280 give Rect(0,
            // 0, 720, 1280).
            Rect r = new Rect(0, 0, bean.width, bean.height);
            File mask = new File(VideoEditOptions.getResAbsolutePath(getContent(), bean.mask));
            // The mask background is optional; an empty mask_bg passes a null URI to the mask
            // cropper.
            File mask_bg = TextUtils.isEmpty(bean.mask_bg) ? null : new File(VideoEditOptions.getResAbsolutePath(getContent(), bean.mask_bg));
            Uri uri_bg = mask_bg == null ? null : Uri.fromFile(mask_bg);
            // resultPath records the source image, not the crop output, which goes to tempFile.
            resultPath = uri.getPath();
            VEMaskImageCropperActivity.startCrop(getFragment(), uri, Uri.fromFile(mask), uri_bg, r, tempFile.getAbsolutePath(), getSecondRequestCode());
        } else {
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            // Aspect ratio and output size both come from the bean, so a 720 by 1280 bean yields a
            // 9:16 crop saved at 720 by 1280.
            cropOption.aspectX = bean.width;
            cropOption.aspectY = bean.height;
            cropOption.outputX = bean.width;
            cropOption.outputY = bean.height;
            // Output format 2 is chosen only for a ".jpg" extension; any other extension gets 1.
            if (bean.pathExtension().equals(".jpg")) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }
            resultPath = uri.getPath();
            VEImageCropperActivity.start(getFragment(), uri, Uri.fromFile(tempFile), cropOption, getSecondRequestCode());
        }
    }

    private void saveOriginalImage(String sourceImagePath) {
        // A URI without a path leaves originalFile as it was, so a later re-crop may fall back to
        // imageUri.
        if (sourceImagePath == null) {
            return;
        }
        // If the copy fails, the partial copy is deleted and any error from that delete is ignored.
        try {
            FileUtils2.copyFile(new File(sourceImagePath), originalFile);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FileUtils2.deleteFile(originalFile);
            } catch (Exception e1) {
                // suppress exception
            }
        }
    }

    public void openImagePicker() {
        // Avatar mode opens a dialog activity instead of the album; both paths report back on the
        // first request code.
        if (isUseThirdAvatar()) {
            ThirdLoginInfoAndAlbumDialogActivity.start(getFragment(), getFirstRequestCode());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            getMediaPicker().startImagePickerForResult(getFragment(), 3, getFirstRequestCode(), false);
        }
    }

    private boolean isUseThirdAvatar() {
        // Avatar mode needs a fragment and a bean whose useThirdAvatar is positive.
        return getFragment() != null
                && getInputBean() != null
                && getInputBean().useThirdAvatar > 0;
    }

    private boolean isThirdAvatarResult(Intent data) {
        return data != null && data.getBooleanExtra(USE_THIRD_AVATAR_EXTRA, false);
    }

    private void handleThirdResource(UriResource resource) {
        try {
            // The source goes into originalFile and is copied into a fresh tempFile; any exception
            // is only printed, and the steps after the failing one are skipped.
            saveOriginalImage(resource.getUri().getPath());
            File originFile = new File(resource.getUri().getPath());
            tempFile = createTempFile();
            FileUtils2.copyFile(originFile, tempFile);

            imageUri = Uri.fromFile(tempFile);
            resultPath = tempFile.getAbsolutePath();
            Glide.with(imageView)
                    .load(tempFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(imageView);
            setSelectData(tempFile.getAbsolutePath());

            handleInBackground();

            Property property = new Property();
            property.putString("key1", materialId);
            property.putString("key2", "1");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0016", property);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object detectFace(String picPath, String... models) {
        // Looks up VenusService from the component registry on each call and returns its face data
        // for the image at picPath, using the given models.
        VenusService venusService = ComponentRegistry.getComponent(VenusService.class);
        return venusService.detectFaceData(picPath, models);
    }

    private File createOriginalFile() {
        // Names include both request codes and the bean's extension, e.g. codes 5 and 6 with
        // ".png" give "/tmp_img_abc_original_5_6.png" resolved against the content, so inputs with
        // different codes do not share files.
        return new File(VideoEditOptions.getResAbsolutePath(getContent(), "/tmp_img_abc_original_" + getFirstRequestCode() + "_" + getSecondRequestCode() + getInputBean().pathExtension()));
    }

    private File createTempFile() {
        // Same scheme as createOriginalFile with another prefix; the path is the same for a given
        // bean and codes, which is why onActivityResult can rebuild it when tempFile is null.
        return new File(VideoEditOptions.getResAbsolutePath(getContent(), "/tmp_img_abc_ttt_" + getFirstRequestCode() + "_" + getSecondRequestCode() + getInputBean().pathExtension()));
    }
}
