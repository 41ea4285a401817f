/*
 * Obtains image paths by camera capture, the system image picker, an in-app album picker or a
 * given edit path, and hands them to a controller view for display. onCreate reads its parameters
 * from the intent extras or the saved state, picks AlbumTakerController for styles 1, 2 and 5 and
 * SimpleTakerController otherwise, then shows the edit path at once or starts picking according to
 * mMethod. Each picking method asks for permissions and then launches with request code 1, 2 or 3.
 * onActivityResult turns the returned data into paths, checks them with areAllImages and passes
 * them to deliverResult, which stores them in resultPaths. onSaveInstanceState saves those paths
 * and the camera file name so that a recreated activity can show them again or find the photo.
 */
package com.duowan.minivideo.setting.photopick;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.basesdk.util.ImageFileUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;

/**
 * 调用相机，图册或者直接显示图片.
 */

@Route(path = "/PICTURETAKER/Activity")
public class PictureTakerActivity extends BaseActivity {
    private static final String TAG = "PictureTakerActivity";

    //type 拍摄目标
    private int mStyle;

    //method 拍摄方式
    private int mMethod;

    public interface PictureTakerMarker {

    }


    public interface PictureTakerListener {


    }

    //// 接收参数

    //编辑路径
    private String mPath;

    /**
     * Maximum number of pictures the album picker may return; it is overwritten from
     * params_picture_amount and passed on in pickFromAlbum.
     */
    private int pictureAmount = 9;
    private int maxSize = Integer.MAX_VALUE;

    /**
     * Paths last passed to the controller; saved in onSaveInstanceState and shown again after
     * recreation.
     */
    private String[] resultPaths;
    /**
     * Name of the temp file the camera writes into; set just before the camera launches and read
     * back in onActivityResult for request code 1.
     */
    private String takePhotoFileName;
    private ArrayList<String> selectedPaths;

    /**
     * Supplies the activity's content view, is told about back presses, and shows delivered paths
     * together with how they were obtained (0 for edit, otherwise request code 1, 2 or 3).
     */
    public interface TakerController {
        View getContentView();

        void onCancel();

        void showPictures(String[] paths, int fromCode);
    }

    private TakerController takerController;

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);

        //获取参数
        Bundle bundle = save != null ? save : getIntent().getExtras();
        // On recreation the bundle is the saved state, which holds only the keys written in
        // onSaveInstanceState. pictureAmount and maxSize then fall back to 9 and
        // Integer.MAX_VALUE.
        mPath = bundle.getString("edit_photo_path_key");
        mStyle = bundle.getInt("act_style_key", 1);
        pictureAmount = bundle.getInt("params_picture_amount", 9);
        maxSize = bundle.getInt("params_picture_max_size", Integer.MAX_VALUE);
        MLog.verbose(TAG, "jdoe : onCreate, savedInstanceState = " + save
                + ", mPath = " + mPath
                + ", mStyle = " + mStyle);

        // A non-empty edit path forces method 0, which shows that path without any picking;
        // otherwise the method comes from the extras and defaults to 2, the system picker.
        if (!StringUtils.isEmptyString(mPath)) {
            //编辑
            mMethod = 0;
        } else {
            mMethod = bundle.getInt("take_photo_method_key", 2);
        }

        // styles 1, 2 and 5 use the album controller
        if (mStyle == 1 || mStyle == 2 || mStyle == 5) {
            // Only style 1 gets single-crop mode; styles 2 and 5 allow several pictures.
            boolean isSingleCorped = (mStyle != 2 && mStyle != 5);

            takerController = new AlbumTakerController(this, isSingleCorped);
            selectedPaths = bundle.getStringArrayList("act_extra_key_selected");
        } else {
            SimpleTakerController c;
            takerController = c = new SimpleTakerController(this);

            // Style 4 switches the simple controller into edit mode; the other non-album styles
            // keep its default mode.
            if (mStyle == 4) {

                c.setEditMode(true);
            }
        }

        // A transparent window background means only the controller's content view is drawn.
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        setContentView(takerController.getContentView());

        // Style 5 always selected AlbumTakerController above, so these casts hold.
        if (mStyle == 5) {
            ((AlbumTakerController) takerController).setDoneText("\u786e\u8ba4");
            ((AlbumTakerController) takerController).setTitleText("\u786e\u8ba4\u56fe\u7247");
        }

        if (save != null) {
            final String[] savedPaths = save.getStringArray("result_path_key");
            // Saved paths are shown again only if each one is still an image. The call is posted
            // to the main handler, so it runs after onCreate returns. Picking is not restarted
            // here, because a pending pick result still arrives through onActivityResult.
            if (areAllImages(savedPaths)) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(savedPaths, mMethod);
                    }
                });
            }

            takePhotoFileName = save.getString("take_photo_file_path");
        } else {
            // On a fresh start, method 0 shows mPath straight away; every other method launches a
            // picker.
            if (mMethod == 0) {
                deliverResult(new String[]{mPath}, mMethod);
            } else {
                startPicking();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The controller is told before the default back handling finishes the activity.
        this.takerController.onCancel();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle save) {
        super.onSaveInstanceState(save);

        save.putInt("act_style_key", mStyle);
        save.putString("edit_photo_path_key", mPath);
        save.putStringArray("result_path_key", resultPaths);
        save.putString("take_photo_file_path", takePhotoFileName);
        save.putInt("take_photo_method_key", mMethod);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.info(TAG, "onActivityResult requestCode=" + requestCode + "resultCode=" + resultCode);

        String[] pluralPicturePath = null;

        // Example: camera code 1 with RESULT_OK reads the temp file. If that file is not an image,
        // the code falls through to the Uri branch below, provided data is not null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                final File tempFile = ImageFileUtils.getTempFile(PictureTakerActivity.this, takePhotoFileName);
                MLog.debug(TAG, "PictureTaskerAct.onActivityResult, file = " + tempFile);
                if (YYImageUtils.isImage(tempFile)) {
                    MLog.debug(TAG, "PictureTaskerAct.onActivityResult, file is image");
                    pluralPicturePath = new String[]{tempFile.getPath()};
                }
            }
            // a valid camera photo skips the remaining lookups
            if (pluralPicturePath == null) {
                // The album picker (code 3) returns its list of paths under
                // result_params_selected_paths.
                if (requestCode == 3) {
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("result_params_selected_paths");
                        pluralPicturePath = new String[paths.size()];
                        paths.toArray(pluralPicturePath);
                    }
                } else if (data != null) {
                    Uri uri = data.getData();
                    MLog.debug("asmith", "PictureTaskerAct.onActivityResult, uri = " + uri);
                    pluralPicturePath = new String[]{ImageFileUtils.getImageFilePathFromUri(this, uri)};
                }
            }
        }

        // A cancel, missing data or any non-image path finishes the activity without delivering
        // anything. The request code is passed as the method, so the controller knows where the
        // pictures came from.
        if (pluralPicturePath != null && areAllImages(pluralPicturePath)) {
            deliverResult(pluralPicturePath, requestCode);
        } else {
            finish();
        }
    }

    public void startPicking() {
        // Methods 0 and 1 both use the camera; a value outside 0 to 3 starts nothing.
        if (mMethod == 1 || mMethod == 0) {
            takePhotoFromCamera();
        } else if (mMethod == 2) {
            selectPhoto();
        } else if (mMethod == 3) {
            pickFromAlbum();
        }
    }

    private void takePhotoFromCamera() {

        requestPermissions(new PermissionResultCallback() {
            @Override
            public void onGranted() {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The timestamped name is kept in a field, so onActivityResult and the saved state
                // can find the photo.
                takePhotoFileName = "picture_" + System.currentTimeMillis() + ".jpg";
                final File file = ImageFileUtils.getTempFile(PictureTakerActivity.this, takePhotoFileName);
                // Before Android N a file Uri is passed. From N on, file Uris cannot be shared
                // with other apps, so a MediaStore row whose DATA column points at the file is
                // inserted and its content Uri is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    Uri uri = PictureTakerActivity.this.getContext().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                // Deleting any existing file with this name means the later image check sees only
                // what the camera wrote.
                file.delete();
                try {
                    // If no camera app can be launched, the failure is only logged and the
                    // activity stays open.
                    startActivityForResult(cameraIntent, 1);
                } catch (Exception e) {
                    MLog.error(TAG, "takePotoFromCamera fail, %s", e);
                }
            }

            @Override
            public void onDenied() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                .READ_EXTERNAL_STORAGE);

    }

    private void selectPhoto() {
        requestPermissions(new PermissionResultCallback() {
            @Override
            public void onGranted() {
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_PICK);
                try {
                    // The result comes back under request code 2 as a data Uri.
                    startActivityForResult(photoPickerIntent, 2);
                } catch (Exception e) {
                    MLog.error(TAG, "selectPhoto fail, %s", e);
                }
            }

            @Override
            public void onDenied() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                .READ_EXTERNAL_STORAGE);

    }

    private void pickFromAlbum() {
        requestPermissions(new PermissionResultCallback() {
            @Override
            public void onGranted() {
                AlbumPickParams params = new AlbumPickParams();
                params.setAmount(pictureAmount);
                params.setMaxSize(maxSize);
                String finishedTitle = PictureTakerActivity.this.getResources().getString(R.string.str_photos_selected_sure);
                params.setFinishText(finishedTitle);

                // Paths already selected, passed in through the extras, are preselected in the
                // album.
                if (selectedPaths != null && !selectedPaths.isEmpty()) {
                    params.setSelectedPaths(selectedPaths);
                }
                // The album picker returns its result to this activity under request code 3.
                params.setPickForResult(true);
                AlbumPickActivity.start(PictureTakerActivity.this,
                        3,
                        params.build());
            }

            @Override
            public void onDenied() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                .READ_EXTERNAL_STORAGE);

    }

    private void deliverResult(String[] results, int method) {
        // Stored before showing, so that onSaveInstanceState saves exactly what is on screen.
        this.resultPaths = results;
        this.takerController.showPictures(results, method);
    }


    // true only if there is at least one path and every path is an image
    private boolean areAllImages(String[] ps) {
        // Example: {"a.jpg", "notes.txt"} returns false at the second entry; null or empty input
        // also returns false.
        if (ps == null || ps.length == 0) {
            return false;
        }

        for (int i = 0; i < ps.length; i++) {
            boolean b = YYImageUtils.isImage(ps[i]);
            if (!b) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Handler getHandler() {
        // Lazily creates a main-looper handler whose dispatchMessage catches and logs any
        // Exception or Error. A failing posted Runnable, such as the replay in onCreate, is
        // therefore logged instead of crashing the app.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        super.dispatchMessage(msg);
                    } catch (Exception e) {
                        MLog.error(TAG, e.getMessage(), e);
                    } catch (Error e) {
                        MLog.error(TAG, e.getMessage(), e);
                    }
                }
            };
        }
        return handler;
    }

    /**
     * Backing field for getHandler, created on first use.
     */
    Handler handler;

}
