/*
 * Launches image, video, mixed-media, music and crop screens for a result, and turns the Intent
 * that comes back into a UriResource, a list of them, a path string, a MusicBean or a result code.
 * Each start method fills a builder (ResourceSelectorAPI, CropIntentHelper, MusicCropperAPI or the
 * music store component) and starts it under the caller's request code. The matching parse method
 * then reads the selection back. Start and parse methods share no state, so a caller links them
 * only by forwarding the result of its own request code to the right parse method. Short overloads
 * fill defaults and delegate to fuller ones, most often a quantity range of 1 to 9, camera off, no
 * preselected paths and no crop options.
 */
package com.dralavo.mediaprocessing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bi.musicstore.music.IMusicStoreService;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.duowan.bi.videocropper.CropIntentHelper;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.ToastUtil;
import com.dralavo.mediaprocessing.bean.MediaCropOption;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.dralavo.mediaprocessing.bean.TaskExecuteListener;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.dralavo.mediaprocessing.bean.VideoEditException;
import com.dralavo.storage.downloader.DownloadCallback;
import com.dralavo.storage.downloader.RequestResult;
import com.yy.bimodule.musiccropper.MusicCropperAPI;
import com.yy.bimodule.resourceselector.resource.CropOption;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.yy.bimodule.resourceselector.resource.filter.DurationSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.MediaPickerSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Component(IMediaPicker.class)
public class MediaPickerImpl implements IMediaPicker {
    /**
     * Holds the Bundle most recently passed to setExtras; each call replaces the previous value,
     * null included.
     */
    private Bundle extras;

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Passes every argument straight through, so paths must be non-null here, while cropOptions
     * may be null.
     */
    @Override
    public void startImagePickerForResult(Fragment ctx, int flags, int requestCode, boolean isMultiModel, boolean isShowCamera,
                                          int minQuantity, int maxQuantity, ArrayList<String> paths, ArrayList<MediaCropOption> cropOptions) {
        launchImagePicker(ctx, flags, requestCode, isMultiModel, isShowCamera, minQuantity, maxQuantity, paths, cropOptions);
    }

    @Override
    public void startImagePickerForResult(Fragment ctx, int flags, int requestCode, boolean isMultiModel, int minQuantity,
                                          int maxQuantity) {
        // Uses a fresh empty list rather than null for paths, because launchImagePicker iterates
        // that list without a null check.
        launchImagePicker(ctx, flags, requestCode, isMultiModel, false, minQuantity, maxQuantity, new ArrayList<>(), null);
    }

    @Override
    public void startImagePickerForResult(Fragment ctx, int flags, int requestCode, boolean isMultiModel) {
        // Adds a fixed quantity range of 1 to 9 to the defaults of the overload above.
        launchImagePicker(ctx, flags, requestCode, isMultiModel, false, 1, 9, new ArrayList<>(), null);
    }

    /**
     * Each path becomes a LocalResource carrying only its path and goes to setSelectedList. Each
     * MediaCropOption is converted one to one into a CropOption. paths must not be null. A null
     * cropOptions sends null, not an empty list, to setCropOptions.
     */
    private void launchImagePicker(Fragment ctx, int flags, int requestCode, boolean isMultiModel, boolean isShowCamera,
                                   int minQuantity, int maxQuantity, ArrayList<String> paths, ArrayList<MediaCropOption> cropOptions) {
        ArrayList<LocalResource> initResources = new ArrayList<>();
        for (String path : paths) {
            LocalResource resource = new LocalResource();
            resource.path = path;
            initResources.add(resource);
        }
        ArrayList<CropOption> cropOptionList;
        if (cropOptions != null) {
            cropOptionList = new ArrayList<>();
            for (MediaCropOption option : cropOptions) {
                cropOptionList.add(convertCropOption(option));
            }
        } else {
            cropOptionList = null;
        }
        // Started from the fragment with selector type 1 under requestCode. When flag 4 is set,
        // the filter array still has one element, and that element is null.
        ResourceSelectorAPI
                .fromFragment(ctx)
                .setSelectedList(initResources)
                .setType(1)
                .setImageLoader(ImageSelectorLoader.class)
                .setMultiSelect(isMultiModel)
                .setNeedCamera(isShowCamera)
                .setMaxNumber(maxQuantity)
                .setMinNumber(minQuantity)
                .setSelectableFilters(new SelectableFilter[]{
                        // without flag 4, gif and bmp files are left out
                        (flags & 4) == 0 ? new FileTypeSelectableFilter(2, "gif", "bmp") : null
                })
                .setCropOptions(cropOptionList)
                .setRequestCode(requestCode)
                .start();
    }

    @Override
    public UriResource parseImageResult(int requestCode, int resultCode, Intent data) {
        // Reads only the first selected resource; see parseImageFile.
        return parseImageFile(requestCode, resultCode, data);
    }

    @Override
    public List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data) {
        // Returns every readable selected file; see parseImageList.
        return parseImageList(requestCode, resultCode, data);
    }

    private UriResource parseImageFile(int requestCode, int resultCode, Intent intent) {
        List<LocalResource> list = ResourceSelectorAPI.getSelectedResources(resultCode, intent);
        if (null != list && list.size() > 0) {
            File ouputFile = new File(list.get(0).path);
            if (ouputFile.exists() && ouputFile.canRead()) {
                // A resource type of 1 stays 1, and any other value becomes 2.
                int type = list.get(0).type == 1 ? 1 : 2;
                return new UriResource(Uri.fromFile(ouputFile), 10000, type);
            } else {
                ToastUtil.showToast(RuntimeContext.getContext().getString(R.string.str_app_image_no_find) + list.get(0));
            }
        }
        return null;
    }

    /**
     * Unlike parseImageFile, this drops missing or unreadable files without a toast and never
     * returns null. Selecting a.jpg (present) and b.jpg (deleted) yields one entry, and no
     * selection yields an empty list.
     */
    private List<UriResource> parseImageList(int requestCode, int resultCode, Intent intent) {
        List<LocalResource> list = ResourceSelectorAPI.getSelectedResources(resultCode, intent);
        List<UriResource> mediaList = new ArrayList<>();
        if (null != list) {
            for (LocalResource localResource : list) {
                File ouputFile = new File(localResource.path);
                if (ouputFile.exists() && ouputFile.canRead()) {
                    int type = localResource.type == 1 ? 1 : 2;
                    mediaList.add(new UriResource(Uri.fromFile(ouputFile), 10000, type));
                }
            }
        }
        return mediaList;
    }

    @Override
    public void startVideoPickerForResult(Fragment ctx, int maxDuration, String[] specificFormats, int requestCode) {
        // Single selection with selector type 2 and two filters: file type with specificFormats
        // and duration with maxDuration. No camera setting is made here, unlike the WithoutCamera
        // overloads below.
        ResourceSelectorAPI
                .fromFragment(ctx)
                .setType(2)
                .setImageLoader(ImageSelectorLoader.class)
                .setMultiSelect(false)
                .setSelectableFilters(new SelectableFilter[]{
                        new FileTypeSelectableFilter(1, specificFormats),
                        new DurationSelectableFilter(2, maxDuration)
                })
                .setRequestCode(requestCode)
                .start();
    }

    @Override
    public void startVideoPickerWithoutCameraForResult(Activity activity, int maxDuration, String[] specificFormats, String localMimeType, int requestCode) {
        // Same as the Fragment overload below but started from an Activity. Both turn the camera
        // off and pass localMimeType to setMimeType.
        ResourceSelectorAPI
                .fromActivity(activity)
                .setNeedCamera(false)
                .setType(2)
                .setImageLoader(ImageSelectorLoader.class)
                .setMimeType(localMimeType)
                .setMultiSelect(false)
                .setSelectableFilters(new SelectableFilter[]{
                        new FileTypeSelectableFilter(1, specificFormats),
                        new DurationSelectableFilter(2, maxDuration)
                })
                .setRequestCode(requestCode)
                .start();
    }

    @Override
    public void startVideoPickerWithoutCameraForResult(Fragment fragment, int maxDuration, String[] specificFormats, String localMimeType, int requestCode) {
        // Apart from starting from the fragment, the chain matches the Activity overload above
        // line for line, so a change to one should go to both.
        ResourceSelectorAPI
                .fromFragment(fragment)
                .setNeedCamera(false)
                .setType(2)
                .setImageLoader(ImageSelectorLoader.class)
                .setMimeType(localMimeType)
                .setMultiSelect(false)
                .setSelectableFilters(new SelectableFilter[]{
                        new FileTypeSelectableFilter(1, specificFormats),
                        new DurationSelectableFilter(2, maxDuration)
                })
                .setRequestCode(requestCode)
                .start();
    }

    @Override
    public UriResource parseVideoResult(int requestCode, int resultCode, Intent data) {
        // Follows parseImageFile's checks, but the Uri is built by Uri.parse on the absolute path,
        // so it has no file scheme. The toast uses the video not-found string instead.
        List<LocalResource> list = ResourceSelectorAPI.getSelectedResources(resultCode, data);
        if (null != list && list.size() > 0) {
            File ouputFile = new File(list.get(0).path);
            if (ouputFile.exists() && ouputFile.canRead()) {
                int type = list.get(0).type == 1 ? 1 : 2;
                return new UriResource(Uri.parse(ouputFile.getAbsolutePath()), 10000, type);
            } else {
                ToastUtil.showToast(RuntimeContext.getContext().getString(R.string.str_app_video_no_find) + list.get(0));
            }
        }
        return null;
    }

    @Override
    public List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data) {
        // Reuses the image list parser, so video results are filtered and typed exactly like
        // images: missing or unreadable files are dropped, type 1 is kept and others become 2.
        return parseImageList(requestCode, resultCode, data);
    }

    /**
     * Start is 0. Its callers hand in the output width and height, the crop type (the input's
     * aspect ratio type), the bitrate and, last, the request code.
     */
    @Override
    public void startVideoCropperForResult(Fragment ctx, String inputPath, String savePath, long duration, int width,
                                           int height, int cropType, int bitrate, int requestCode) {
        startVideoCropperForResult(ctx, inputPath, savePath, 0, duration, width, height, cropType, bitrate, true, requestCode);
    }

    /**
     * The cropper has no audio setting: isRemoveAudio is not handed on.
     */
    @Override
    public void startVideoCropperForResult(Fragment ctx, String inputPath, String savePath, long start, long duration,
                                           int width, int height, int cropType, int bitrate, boolean isRemoveAudio, int requestCode) {
        // start and duration go to the builder in milliseconds, and width and height together set
        // the output size.
        CropIntentHelper.newBuilder(ctx)
                .setRequestCode(requestCode)
                .setInputVideoPath(inputPath)
                .setOutputVideoPath(savePath)
                .setOutputStartTimeMs(start)
                .setOutputVideoDurationMs(duration)
                .setOutputVideoSize(width, height)
                .setCropType(cropType)
                .setOutputBitrate(bitrate)
                .start();
    }

    @Override
    public void startVideoCropperForResult(Activity ctx, String inputPath, String savePath, long duration, int width,
                                           int height, int cropType, int bitrate, int requestCode) {
        // Activity counterpart of the short Fragment overload: start 0, then the full Activity
        // overload.
        startVideoCropperForResult(ctx, inputPath, savePath, 0, duration, width, height, cropType, bitrate, true, requestCode);
    }

    /**
     * This overload takes the shortest and the longest output in milliseconds instead of a start
     * and a duration: the user chooses the length in between.
     */
    @Override
    public void startVideoCropperForResult(Activity ctx, String inputPath, String savePath, long minMillis,
                                           long maxMillis, int width, int height, int cropType, int bitrate, int requestCode) {

        // Unlike the start-and-duration overloads, no start time or fixed duration is set. With
        // minMillis 3000 and maxMillis 15000 the output may be anywhere from 3 to 15 seconds long.
        CropIntentHelper.newBuilder(ctx)
                .setRequestCode(requestCode)
                .setInputVideoPath(inputPath)
                .setOutputVideoPath(savePath)
                .setMinOutputVideoDurationMs(minMillis)
                .setMaxOutputVideoDurationMs(maxMillis)
                .setOutputVideoSize(width, height)
                .setCropType(cropType)
                .setOutputBitrate(bitrate)
                .start();
    }

    @Override
    public void startVideoCropperForResult(Activity ctx, String inputPath, String savePath, long start, long duration,
                                           int width, int height, int cropType, int bitrate, boolean isRemoveAudio, int requestCode) {
        // Mirrors the full Fragment overload step for step, started from an Activity, and likewise
        // does not use isRemoveAudio.
        CropIntentHelper.newBuilder(ctx)
                .setRequestCode(requestCode)
                .setInputVideoPath(inputPath)
                .setOutputVideoPath(savePath)
                .setOutputStartTimeMs(start)
                .setOutputVideoDurationMs(duration)
                .setOutputVideoSize(width, height)
                .setCropType(cropType)
                .setOutputBitrate(bitrate)
                .start();
    }

    @Override
    public int parseVideoCropResult(int requestCode, int resultCode, Intent data) {
        // Only forwards the three values; CropIntentHelper decides what the returned code means.
        return CropIntentHelper.resolveResultCode(requestCode, resultCode, data);
    }

    @Override
    public void startMusicCropperForResult(Fragment context, String inputPath, String savePath, int duration,
                                           String title, String artist, int requestCode) {
        // duration is an int in milliseconds set as the output duration, and title becomes the
        // name handed to the cropper.
        MusicCropperAPI.fromFragment(context)
                .setRequestCode(requestCode)
                .setInputPath(inputPath)
                .setOutputPath(savePath)
                .setOutputDurationMs(duration)
                .setName(title)
                .open();
    }

    /**
     * The cropper answers RESULT_OK only after a finished crop.
     */
    @Override
    public int parseMusicCropResult(int requestCode, int resultCode, Intent data) {
        // Returns resultCode unchanged without looking at requestCode or data, so the caller must
        // already have matched the request code.
        return resultCode;
    }

    @Override
    public void startMusicPickerForResult(Fragment context, int totalDuration, String[] specificFormats, int requestCode) {
        // totalDuration arrives in milliseconds and is passed in whole seconds by integer
        // division, so 15500 becomes 15. The from tag is fixed to the template value.
        ComponentRegistry.getComponent(IMusicStoreService.class)
                .launchMusicStoreActivityByFragment(context, requestCode, totalDuration / 1000, "music_from_template");
    }

    @Override
    public void startMusicPickerForResult(Fragment context, int totalDurationMillis, String[] specificFormats, int requestCode, String fromTag) {
        // Same as above with a caller-chosen fromTag; a value under 1000 ms truncates to 0
        // seconds.
        ComponentRegistry.getComponent(IMusicStoreService.class)
                .launchMusicStoreActivityByFragment(context, requestCode, totalDurationMillis / 1000, fromTag);
    }

    @Override
    public MusicBean parseMusicResult(int requestCode, int resultCode, Intent data) {
        // Returns null for any result other than RESULT_OK and for a missing Intent, before any
        // extra is read.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        // The store returns its choice as a parcelable under music_info; without it there is
        // nothing to build, so null is returned.
        MusicStoreInfoData musicInfo = data.getParcelableExtra("music_info");
        if (musicInfo == null) {
            return null;
        }
        // The clip start time from the extra replaces the one in the parcelable only when the
        // extra is present. Otherwise the parcelable's own value stays.
        if (data.hasExtra("music_start_time")) {
            musicInfo.mStartClipTime = data.getIntExtra("music_start_time", 0);
        }
        // author joins singer and name. Singer "Ann" and name "Song" give "Ann - Song"; with no
        // singer the result is " - Song", and with neither it stays empty.
        String author = "";
        if (musicInfo.singer != null) {
            author += musicInfo.singer;
        }
        if (musicInfo.name != null) {
            author += " - " + musicInfo.name;
        }
        // The eight values go to MusicBean by position, so their order must match its constructor.
        return new MusicBean(
                musicInfo.id,
                author,
                musicInfo.musicPath,
                musicInfo.imgUrl,
                musicInfo.lyricUrl,
                musicInfo.musiClipPath,
                musicInfo.mStartClipTime,
                musicInfo.isLocalMusic);
    }

    @Override
    public void startMediaPickerForResult(Fragment ctx, int picFormat, String[] musicFormats, int maxVideoDuration, int requestCode,
                                          boolean isMultiModel) {
        // Fills the quantity range 1 to 9 and delegates to the next overload.
        startMediaPickerForResult(ctx, picFormat, musicFormats, maxVideoDuration, requestCode, isMultiModel, 1, 9);
    }

    @Override
    public void startMediaPickerForResult(Fragment ctx, int picFormat, String[] musicFormats, int maxVideoDuration, int requestCode,
                                          boolean isMultiModel, int minQuantity, int maxQuantity) {
        // Adds flags 0, camera off, no preselected paths and no crop options, then calls the
        // twelve-argument Fragment overload.
        startMediaPickerForResult(ctx, picFormat, 0, musicFormats, maxVideoDuration, requestCode, isMultiModel,
                false, minQuantity, maxQuantity, new ArrayList<>(), null);
    }

    /**
     * Mixed picker with selector type 3. formats feed a file type filter, and maxDuration goes to
     * setTargetDuration2. types {1, 3, 2} become the default input types {1, 2, 2}. An empty types
     * array gives an empty one.
     */
    @Override
    public void startMediaPickerForResult(Fragment ctx, int requestCode, @NonNull String[] formats, @NonNull int[] types,
                                          boolean isMultiModel, int maxDuration, int minQuantity, int maxQuantity) {
        // type 1 stays 1, every other type becomes 2
        int length = types.length;
        int[] selectTypes = new int[length];
        for (int index = 0; index < length; index++) {
            selectTypes[index] = types[index] == 1 ? 1 : 2;
        }
        ResourceSelectorAPI
                .fromFragment(ctx)
                .setType(3)
                .setNeedCamera(false)
                .setImageLoader(ImageSelectorLoader.class)
                .setRequestCode(requestCode)
                .setMultiSelect(isMultiModel)
                .setTargetDuration2(maxDuration)
                .setMaxNumber(maxQuantity)
                .setMinNumber(minQuantity)
                .setDefaultInputType(selectTypes)
                .setSelectableFilters(new SelectableFilter[]{
                        new FileTypeSelectableFilter(1, formats)
                })
                .setNeedCamera(true)
                .setShowPreview(false)
                .start();
    }

    /**
     * Activity counterpart of the method above with the same chain. types carries no NonNull
     * marker here, but types.length is read at once, so a null array throws.
     */
    @Override
    public void startMediaPickerForResult(Activity activity, int requestCode, String[] formats, int[] types,
                                          boolean isMultiModel, int maxDuration, int minQuantity, int maxQuantity) {
        // type 1 stays 1, every other type becomes 2
        int length = types.length;
        int[] selectTypes = new int[length];
        for (int index = 0; index < length; index++) {
            selectTypes[index] = types[index] == 1 ? 1 : 2;
        }
        ResourceSelectorAPI
                .fromActivity(activity)
                .setType(3)
                .setNeedCamera(false)
                .setImageLoader(ImageSelectorLoader.class)
                .setRequestCode(requestCode)
                .setMultiSelect(isMultiModel)
                .setTargetDuration2(maxDuration)
                .setMaxNumber(maxQuantity)
                .setMinNumber(minQuantity)
                .setDefaultInputType(selectTypes)
                .setSelectableFilters(new SelectableFilter[]{
                        new FileTypeSelectableFilter(1, formats)
                })
                .setNeedCamera(true)
                .setShowPreview(false)
                .start();
    }

    @Override
    public void startSingleMediaPickerForResult(Fragment ctx, int requestCode, String[] formats, String localMimeType) {
        // Single choice with selector type 3 and camera off, limited by formats and localMimeType.
        // No quantity range or duration is set.
        ResourceSelectorAPI
                .fromFragment(ctx)
                .setType(3)
                .setNeedCamera(false)
                .setImageLoader(ImageSelectorLoader.class)
                .setRequestCode(requestCode)
                .setMimeType(localMimeType)
                .setMultiSelect(false)
                .setSelectableFilters(new SelectableFilter[]{
                        new FileTypeSelectableFilter(1, formats)
                })
                .start();
    }

    @Override
    public void startSingleMediaPickerForResult(Activity activity, int requestCode, String[] formats, String localMimeType) {
        // Activity counterpart of the method above; the two chains must be kept in step.
        ResourceSelectorAPI
                .fromActivity(activity)
                .setType(3)
                .setNeedCamera(false)
                .setImageLoader(ImageSelectorLoader.class)
                .setRequestCode(requestCode)
                .setMimeType(localMimeType)
                .setMultiSelect(false)
                .setSelectableFilters(new SelectableFilter[]{
                        new FileTypeSelectableFilter(1, formats)
                })
                .start();
    }

    /**
     * Prepares paths and crop options as launchImagePicker does, so paths must be non-null. The
     * selector gets type 3, the flags value as given through setFlags, and a single
     * MediaPickerSelectableFilter that combines picFormat, musicFormats and maxVideoDuration.
     */
    @Override
    public void startMediaPickerForResult(Fragment ctx, int picFormat, int flags, String[] musicFormats, int maxVideoDuration, int requestCode,
                                          boolean isMultiModel, boolean isShowCamera, int minQuantity, int maxQuantity, ArrayList<String> paths, ArrayList<MediaCropOption> cropOptions) {

        ArrayList<LocalResource> initResources = new ArrayList<>();
        for (String path : paths) {
            LocalResource resource = new LocalResource();
            resource.path = path;
            initResources.add(resource);
        }
        ArrayList<CropOption> cropOptionList = null;
        if (cropOptions != null) {
            cropOptionList = new ArrayList<>();
            for (MediaCropOption option : cropOptions) {
                cropOptionList.add(convertCropOption(option));
            }
        }
        ResourceSelectorAPI
                .fromFragment(ctx)
                .setSelectedList(initResources)
                .setType(3)
                .setImageLoader(ImageSelectorLoader.class)
                .setMultiSelect(isMultiModel)
                .setFlags(flags)
                .setNeedCamera(isShowCamera)
                .setMaxNumber(maxQuantity)
                .setMinNumber(minQuantity)
                .setSelectableFilters(new SelectableFilter[]{
                        new MediaPickerSelectableFilter(picFormat, musicFormats, maxVideoDuration)
                })
                .setRequestCode(requestCode)
                .setCropOptions(cropOptionList)
                .setShowPreview(false)
                .start();
    }

    @Override
    public void startMediaPickerForResult(Activity activity, int picFormat, String[] musicFormats, int maxVideoDuration, int requestCode, boolean isMultiModel) {
        // Fills the quantity range 1 to 9 and delegates to the next Activity overload.
        startMediaPickerForResult(activity, picFormat, musicFormats, maxVideoDuration, requestCode, isMultiModel, 1, 9);
    }

    @Override
    public void startMediaPickerForResult(Activity activity, int picFormat, String[] musicFormats, int maxVideoDuration, int requestCode, boolean isMultiModel,
                                          int minQuantity, int maxQuantity) {
        // Adds flags 0, camera off, no preselected paths and no crop options, then calls the
        // twelve-argument Activity overload.
        startMediaPickerForResult(activity, picFormat, 0, musicFormats, maxVideoDuration, requestCode, isMultiModel,
                false, minQuantity, maxQuantity, new ArrayList<>(), null);
    }

    /**
     * Activity twin of the twelve-argument Fragment overload; it builds the same preselected list,
     * crop options and filter.
     */
    @Override
    public void startMediaPickerForResult(Activity ctx, int picFormat, int flags, String[] musicFormats, int maxVideoDuration, int requestCode,
                                          boolean isMultiModel, boolean isShowCamera, int minQuantity, int maxQuantity, ArrayList<String> paths, ArrayList<MediaCropOption> cropOptions) {

        ArrayList<LocalResource> initResources = new ArrayList<>();
        for (String path : paths) {
            LocalResource resource = new LocalResource();
            resource.path = path;
            initResources.add(resource);
        }
        ArrayList<CropOption> cropOptionList = null;
        if (cropOptions != null) {
            cropOptionList = new ArrayList<>();
            for (MediaCropOption option : cropOptions) {
                cropOptionList.add(convertCropOption(option));
            }
        }
        ResourceSelectorAPI
                .fromActivity(ctx)
                .setSelectedList(initResources)
                .setType(3)
                .setImageLoader(ImageSelectorLoader.class)
                .setMultiSelect(isMultiModel)
                .setFlags(flags)
                .setNeedCamera(isShowCamera)
                .setMaxNumber(maxQuantity)
                .setMinNumber(minQuantity)
                .setSelectableFilters(new SelectableFilter[]{
                        new MediaPickerSelectableFilter(picFormat, musicFormats, maxVideoDuration)
                })
                .setRequestCode(requestCode)
                .setCropOptions(cropOptionList)
                .setShowPreview(false)
                .start();
    }

    /**
     * Gives the first selection's absolute path as a plain string rather than a Uri. Returns null
     * for no selection, or for a missing or unreadable file.
     */
    @Override
    public String parseMediaResult(int requestCode, int resultCode, Intent data) {
        List<LocalResource> list = ResourceSelectorAPI.getSelectedResources(resultCode, data);

        if (null != list && list.size() > 0) {
            File ouputFile = new File(list.get(0).path);
            if (ouputFile.exists() && ouputFile.canRead()) {
                return ouputFile.getAbsolutePath();
            } else {
                // This message is a fixed literal, not a string resource like the other parse
                // methods use; the resource's string form is appended to it.
                ToastUtil.showToast("文件不存在或无法访问:" + list.get(0));
            }
        }
        return null;
    }

    @Override
    public UriResource parseThirdImageResult(int requestCode, int resultCode, Intent data) {
        // Unlike parseImageResult, this does not check the file system; see parseThirdImageUri.
        return parseThirdImageUri(requestCode, resultCode, data);
    }

    /**
     * Any non-empty path of the first selection is passed through Uri.parse without checking that
     * a file exists, so a string that already has a scheme keeps it. The two-argument UriResource
     * constructor is used, so no type is given. A null or empty path shows the image not-found
     * toast and returns null.
     */
    private UriResource parseThirdImageUri(int requestCode, int resultCode, Intent intent) {
        List<LocalResource> list = ResourceSelectorAPI.getSelectedResources(resultCode, intent);
        if (null != list && list.size() > 0) {
            if (!TextUtils.isEmpty(list.get(0).path)) {
                return new UriResource(Uri.parse(list.get(0).path), 10000);
            } else {
                ToastUtil.showToast(RuntimeContext
                        .getContext().getString(R.string.str_app_image_no_find) + list.get(0));
            }
        }
        return null;
    }

    /**
     * Copies seven fields by position into the selector's CropOption. The constructor order must
     * be kept, because swapping aspectX with aspectY, or outputX with outputY, would still
     * compile. A null element in the caller's crop list throws here.
     */
    private CropOption convertCropOption(MediaCropOption imageCropOption) {
        return new CropOption(imageCropOption.aspectX, imageCropOption.aspectY, imageCropOption.outputX, imageCropOption.outputY,
                imageCropOption.maskFilePath, imageCropOption.maxLength, imageCropOption.aspectRatioType);
    }

    @Override
    public void getTTS(final String url, final String name, final int fragment, final int task, final int id, final String token,
                       final TaskExecuteListener listener) {
    }

    /**
     * Reports a speech data download to its listener. The listener field must be assigned before
     * the download finishes; if it is null, either callback throws.
     */
    static class TtsDownloadCallback extends DownloadCallback<RequestResult> {
        TaskExecuteListener listener;
        @Override
        public void onSuccess(Object tag, RequestResult result) {
            // Tag and result are ignored on success; only completion is reported.
            listener.onDone();
        }

        @Override
        public void onFail(Object tag, RequestResult result) {
            // result.error becomes the cause of the VideoEditException, with a fixed message; a
            // null result throws here before the listener is called.
            listener.onError(new VideoEditException("下载语音数据失败", result.error));
        }
    }
}
