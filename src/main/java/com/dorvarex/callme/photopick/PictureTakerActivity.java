/*
 * Obtains one or more image paths by camera capture, the system picker or the multi-select album
 * screen, and hands them to an IController chosen by the style extra; the controller also supplies
 * the content view. onCreate reads the request, then either delivers a given edit path at once or
 * runs dispatchTakeMethod. Its permission callbacks start the chosen screen with request code 1, 2
 * or 3. onActivityResult turns the returned data into paths, and deliverResult passes them on with
 * that code as the method. resultPaths, takePhotoFilePath and photoUri are saved across
 * recreation, so a result can still be resolved or delivered again.
 */
package com.dorvarex.callme.photopick;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorvarex.callme.framework.log.Logger;
import com.dorvarex.callme.framework.platform.BaseActivity;
import com.dorvarex.callme.feedback.photopick.PhotoPickController;
import com.dorvarex.callme.framework.util.StorageManager;
import com.ysbing.ypermission.PermissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.util.FP;
import tv.athena.util.file.FileUtils;

/**
 * Universal methods for photo-taking & album-select.
 *
 */
public class PictureTakerActivity extends BaseActivity {

    public interface Style {
    }

    public interface Method {
    }

    /**
     * Set once in onCreate from style; it receives every result and the back-press cancel.
     */
    private IController controller;

    /**
     * Styles 1, 2 and 5 get a PhotoPickController, 4 a DefaultPickController in check mode, and
     * any other value a plain DefaultPickController.
     */
    private int style;

    /**
     * 0 when an edit path was passed; otherwise it comes from the extras, with 2 as the default.
     */
    private int takeMethod;

    private String filePath;

    /**
     * Last paths handed to the controller, saved so a recreated activity can hand them over again.
     */
    private String[] resultPaths;

    /**
     * A file name only, not a full path. createTempFile maps it into the cache temp directory when
     * the camera result is checked before Android 8.
     */
    private String takePhotoFilePath;

    /**
     * 最大可选择图片数
     */
    private int maxCount = 9;

    /**
     * 最大可选择图片大小
     */
    private int maxSize = 20 * 1024 * 1024;

    /**
     * 是否显示视频
     */
    private boolean containsVideo = false;

    /**
     * 如果上一次已经选过一些图片
     * 则记录原来选过的图片
     */
    private ArrayList<String> selectedPaths;

    Handler handler;

    /**
     * Restored from saved state and cleared after resolveCapturedPath reads it.
     */
    Uri photoUri = null;//Android 8.0 及以上拍照时插入媒体库得到的 uri

    /**
     * Lazily builds one main-looper handler whose dispatchMessage catches and logs any Exception
     * or Error, so a failing posted task is logged instead of propagating.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        super.dispatchMessage(msg);
                    } catch (Exception e) {
                        Logger.error("PictureTakerActivity", e.getMessage(), e);
                    } catch (Error e) {
                        Logger.error("PictureTakerActivity", e.getMessage(), e);
                    }
                }
            };
        }
        return handler;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state replaces the extras entirely. onSaveInstanceState does not write the count,
        // size, video or selected-path keys, so a recreated activity falls back to 9, 20 MiB,
        // false and null for them.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        filePath = bundle.getString("edit_photo_path_key");
        style = bundle.getInt("act_style_key", 1);
        //支持多选图片最大数
        maxCount = bundle.getInt("params_picture_amount", 9);
        //支持多选图片最大大小
        maxSize = bundle.getInt("params_picture_max_size", 20 * 1024 * 1024);
        //是否选择视频
        containsVideo = bundle.getBoolean("is_contain_video", false);

        Logger.verbose("PictureTakerActivity", "zhangsan : onCreate, savedInstanceState = " + savedInstanceState + ", mPath = " + filePath + ", mStyle = " + style);

        // A non-empty edit path forces method 0, which skips every picker and delivers that path
        // directly.
        if (filePath != null && !filePath.equals("")) {
            takeMethod = 0;
        } else {
            takeMethod = bundle.getInt("take_photo_method_key", 2);
        }

        // styles 1, 2 and 5 use the preview controller, all others the default one
        if (style == 1 || style == 2 || style == 5) {
            // isTakePhoto is true only for style 1.
            boolean isTakePhoto = (style != 2 && style != 5);
            controller = new PhotoPickController(this, isTakePhoto);
            // selectedPaths is read only for these styles, so only they preselect photos in the
            // multi-pick screen.
            selectedPaths = bundle.getStringArrayList("act_extra_key_selected");
        } else {
            DefaultPickController controller = new DefaultPickController(this);
            if (style == 4) {
                controller.setCheckMode(true);
            }
            this.controller = controller;
        }

        // The content view is set after the controller exists, because the controller supplies it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(controller.getContentView());
        // The casts hold because style 5 always gets a PhotoPickController above.
        if (style == 5) {
            ((PhotoPickController) controller).setOkText("确认");
            ((PhotoPickController) controller).setTitle("确认图片");
        }

        // On recreation no picker is started again. A pending camera or picker result still
        // arrives in onActivityResult and uses the restored file name and uri.
        if (savedInstanceState != null) {
            final String[] savedPaths = savedInstanceState.getStringArray("result_path_key");
            if (!FP.empty(savedPaths)) {
                // Posting defers re-delivery until the current main-thread message, including this
                // onCreate, has finished. The handler logs any failure thrown inside the
                // controller.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(savedPaths, takeMethod);
                    }
                });
            }
            takePhotoFilePath = savedInstanceState.getString("take_photo_file_path");
            photoUri = savedInstanceState.getParcelable("photo_uri");
        } else {
            // Method 0 is delivered synchronously during onCreate.
            if (takeMethod == 0) {
                deliverResult(new String[] { filePath }, takeMethod);
            } else {
                dispatchTakeMethod();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The controller learns of the cancel before the default back handling finishes the
        // activity.
        controller.onCancel();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("act_style_key", style);
        outState.putString("edit_photo_path_key", filePath);
        // resultPaths can be null, and then the restore step skips re-delivery.
        outState.putStringArray("result_path_key", resultPaths);
        outState.putString("take_photo_file_path", takePhotoFilePath);
        outState.putInt("take_photo_method_key", takeMethod);
        outState.putParcelable("photo_uri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("PictureTakerActivity",
                "onActivityResult requestCode=" + requestCode + "resultCode=" + resultCode);
        String[] paths = null;
        // Request codes match the methods: 1 camera, 2 single pick, 3 multi pick. Any result other
        // than OK leaves paths null and finishes the activity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // From Android 8 the photo went to a MediaStore row, so its path is looked up from
                // photoUri and the fallback below is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //Android 8 及以上走新的拍照流程
                    resolveCapturedPath();
                    return;
                } else {
                    // Before Android 8 the camera wrote to the temp file named by
                    // takePhotoFilePath. The file counts only if it decodes as an image.
                    File file = createTempFile(takePhotoFilePath);
                    Logger.debug(
                            "PictureTakerActivity",
                            "PictureTaskerAct.onActivityResult, file = " + file);
                    if (isImageFile(file)) {
                        Logger.debug("PictureTakerActivity",
                                "PictureTaskerAct.onActivityResult, file is image");
                        paths = new String[]{file.getPath()};
                    }
                }
            }
            // a camera result without an image file falls through to the returned data
            if (paths == null) {
                // Multi pick returns a path list; the array is sized from it, so an empty list
                // gives an empty array and the activity finishes.
                if (requestCode == 3) {
                    if (data != null) {
                        final ArrayList<String> photoPaths = data
                                .getStringArrayListExtra("result_params_selected_paths");
                        paths = new String[photoPaths.size()];
                        photoPaths.toArray(paths);
                    }
                } else if (data != null) {
                    // Single pick, and a pre-8 camera result without a decodable file, resolve the
                    // returned content uri to a file path through FileUtils.
                    Uri uri = data.getData();
                    Logger.debug("lisi", "PictureTaskerAct.onActivityResult, uri = " + uri);
                    paths = new String[] { FileUtils.getFilePath(this, uri) };
                }
            }
        }

        // With nothing usable, the activity finishes with no exit animation.
        if (paths == null || FP.empty(paths)) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            // The request code doubles as the take method, so the controller sees 1, 2 or 3.
            deliverResult(paths, requestCode);
        }
    }

    private void resolveCapturedPath() {
        ContentResolver cr = getContentResolver();
        // Without a uri this returns without delivering or finishing.
        if (photoUri == null) return;
        try {
            Cursor cursor = cr.query(photoUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // Prefers the DATA column; when it is absent or null, column 1 is read
                    // instead.
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    String path = null;
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                    if (path == null) {
                        path = cursor.getString(1);
                    }
                    String[] paths = new String[]{path};
                    if (!FP.empty(paths)) {
                        deliverResult(paths, 1);
                    } else {
                        finish();
                    }
                    Logger.info("PictureTakerActivity", "current path =" + path);
                } else {
                    finish();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.info("PictureTakerActivity", "pictureSelect e = %s", e.toString());
        }
        // Cleared after every attempt, so a later capture result does not read the same row.
        photoUri = null;
    }

    public static boolean isImageFile(File file) {
        // A null File counts as not an image.
        if (file == null)
            return false;
        return isImageFile(file.getPath());
    }

    /**
     * 判断当前路径是不是一张图片
     */
    public static boolean isImageFile(String path) {
        boolean flag = false;
        if (path == null || path.equals("")) {
            return flag;
        }
        // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and outHeight
        // without pixels. Both being positive means the file decodes as an image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = 0;
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
            flag = options.outWidth > 0 && options.outHeight > 0;
        } catch (Throwable t) {
            // Any Throwable is logged and leaves the result false.
            Logger.verbose("YYImageUtils", "%d isn't image file", new Object[]{path});
        }
        return flag;
    }

    // 0/1: camera, 2: pick a single photo, 3: pick multiple photos
    public void dispatchTakeMethod() {
        // 0 also routes to the camera when this is called directly; any other value starts
        // nothing.
        if (takeMethod == 1 || takeMethod == 0) {
            takePhotoFromCamera();
        } else if (takeMethod == 2) {
            selectPhoto();
        } else if (takeMethod == 3) {
            selectMultiPhoto();
        }
    }

    private void takePhotoFromCamera() {
        // Camera and both storage permissions are requested together, and a denial finishes the
        // activity.
        PermissionManager.a(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionManager.a_2() {
                    @Override
                    public void onPermissionGranted() {

                        /**
                         * start camera activity
                         */
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // A timestamped name, kept in the field so onActivityResult can find the
                        // same file after the camera returns.
                        takePhotoFilePath = "picture_" + System.currentTimeMillis() + ".jpg";
                        File file = createTempFile(takePhotoFilePath);
                        // Below API 24 a file uri is passed directly, since from 24 file uris in
                        // intents are rejected. On 24 and 25 a MediaStore row whose DATA is the
                        // temp file supplies a content uri. From 26 an empty row is inserted and
                        // its uri kept for resolveCapturedPath.
                        if (Build.VERSION.SDK_INT < 24) {
                            Uri uri = Uri.fromFile(file);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                ContentValues contentValues = new ContentValues(1);
                                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            } else {
                                ContentValues contentValues = new ContentValues(0);
                                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            }
                        }
                        // Any existing file at the path is removed before capture, so a file found
                        // there afterwards was written by the camera.
                        file.delete();
                        try {
                            // A launch failure is only logged, and the activity stays open without
                            // a result.
                            startActivityForResult(intentFromCapture, 1);
                        } catch (Exception e) {
                            Logger.error("PictureTakerActivity", "takePotoFromCamera fail, %s", e);
                        }
                    }

                    @Override
                    public void onPermissionDenied(@NonNull List<PermissionManager.NoPermission> permissions) {
                        super.onPermissionDenied(permissions);
                        finish();
                    }
                }
        );

    }

    public void selectPhoto() {
        PermissionManager.a(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionManager.a_2() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent();
                        // containsVideo switches the picker to video types; the result takes the
                        // same request-2 route, which has no image check.
                        if (containsVideo) {
                            intent.setType("video/*");
                        } else {
                            intent.setType("image/*");
                        }
                        intent.setAction(Intent.ACTION_PICK);
                        try {
                            startActivityForResult(intent, 2);
                        } catch (Exception e) {
                            Logger.error("PictureTakerActivity", "selectPhoto fail, %s", e);
                        }
                    }

                    @Override
                    public void onPermissionDenied(@NonNull List<PermissionManager.NoPermission> permissions) {
                        super.onPermissionDenied(permissions);
                        Logger.info("PictureTakerActivity",
                                "selectPhoto do not have read write permission. Finish !!");
                        finish();
                    }
                }
        );
    }

    private void selectMultiPhoto() {
        PermissionManager.a(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionManager.a_2() {
                    @Override
                    public void onPermissionGranted() {
                        AlbumPickOptionsBuilder photoSelectBuilder = new AlbumPickOptionsBuilder();
                        photoSelectBuilder.setMaxCount(maxCount);
                        photoSelectBuilder.setMaxSize(maxSize);
                        photoSelectBuilder.setDoneButtonText(getResources()
                                .getString(R.string.str_photos_selected_sure));

                        // Earlier selections are passed only when non-empty.
                        if (selectedPaths != null && !selectedPaths.isEmpty()) {
                            photoSelectBuilder.setSelectedPaths(selectedPaths);
                        }
                        photoSelectBuilder.setMultiSelect(true);
                        // The album screen answers on request 3 with result_params_selected_paths.
                        AlbumPickActivity.startForResult(PictureTakerActivity.this, 3,
                                photoSelectBuilder.build());
                    }

                    @Override
                    public void onPermissionDenied(@NonNull List<PermissionManager.NoPermission> permissions) {
                        super.onPermissionDenied(permissions);
                            Logger.info("PictureTakerActivity",
                                    "selectMultiPhoto do not have read write permission. Finish !!");
                        finish();
                    }
                }
        );
    }


    private void deliverResult(final String[] paths, final int takeMethod) {
        // Stored before delivery, so state saved from now on includes these paths for re-delivery.
        this.resultPaths = paths;
        controller.onResult(paths, takeMethod);
    }

    public static File createTempFile(String fileName) {
        // Builds cache dir/temp/fileName and creates the temp directory when missing. The file
        // itself is not created. Example: "picture_123.jpg" becomes cache
        // dir/temp/picture_123.jpg.
        StringBuilder sb = new StringBuilder();
        sb.append(StorageManager.INSTANCE.getCacheDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append("temp");
        File temp = new File(sb.toString());
        if (!temp.exists()) {
            temp.mkdirs();
        }
        sb.setLength(0);
        sb.append(temp.getAbsolutePath());
        sb.append(File.separator);
        sb.append(fileName);
        return new File(sb.toString());
    }

    /**
     * onCreate calls getContentView once before any result. onResult receives the paths with
     * method 0, 1, 2 or 3, and onCancel is called on back press.
     */
    public interface IController {

        public View getContentView();

        public void onResult(String[] paths, int takeMethod);

        public void onCancel();
    }

}
