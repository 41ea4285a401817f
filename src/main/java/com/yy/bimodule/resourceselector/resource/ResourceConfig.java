/*
 * Holds every option for one run of the resource selector, together with the fluent Builder that
 * fills it in. A caller gets a Builder bound to an Activity or a Fragment, chains setters, then
 * calls start(). start() freezes the Builder's values into a ResourceConfig and hands it, with the
 * request code, to ResourceSelectorActivity. The config is Serializable so it can travel as an
 * Intent extra, and after construction its only setter is setTargetDuration. The Builder takes its
 * defaults from the public constants below, so changing a constant changes what callers get when
 * they skip a setter.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 资源选择参数配置
 *
 */
public class ResourceConfig implements Serializable {

    /**
     * The Builder starts most of its fields from these defaults.
     */
    public static final int MAX_NUMBER = 9;
    public static final int MIN_NUMBER = 1;
    /**
     * Integer.MAX_VALUE puts no practical cap on videos; it stays in place unless
     * setMaxVideoNumber is called, which also turns on isLimitVideoCount.
     */
    public static final int MAX_VIDEO_NUMBER = Integer.MAX_VALUE;
    public static final boolean IS_MULTI_SELECT = false;
    public static final boolean IS_LIMIT_VIDEO_COUNT = false;
    public static final boolean IS_NEED_CAMERA = true;
    public static final int DEFAULT_SPAN_COUNT = 4;
    private boolean freeCrop;
    private int type;
    private int maxNumber;
    private int minNumber;
    private boolean isLimitVideoCount;
    private int maxVideoNumber;
    private boolean fixedNumber = false;
    private boolean isMultiSelect;
    private int targetDuration;
    private ArrayList<LocalResource> selectedList;
    private Class<? extends ImageLoader> imageLoader;
    private ArrayList<SelectableFilter> selectableFilters;
    private int spanCount;
    private boolean isAutoAspect = false;
    /**
     * Crop fields start at -1 and keep that value unless the Builder holds other values.
     */
    private int cropAspectX = -1;
    private int cropAspectY = -1;
    private int cropOutputX = -1;
    private int cropOutputY = -1;
    private int cropOutputFormat;
    private ArrayList<CropOption> mCropOptions;
    private boolean pickImage = true;
    private ArrayList<DisplayFilter> displayFilters;
    private String tips;
    private boolean isNeedCamera;
    private String selectTip;
    private int[] defaultInputType;
    private String mimeType;
    private int flags;
    private boolean showPreview;

    /**
     * Copies the Builder's values field by field. The filter varargs arrays are copied into new
     * ArrayLists, so later changes to the caller's array do not reach the config. selectedList,
     * cropOptions and defaultInputType keep the caller's reference, so the caller and the selector
     * share those objects.
     */
    private ResourceConfig(Builder builder) {
        type = builder.type;
        maxNumber = builder.maxNumber;
        minNumber = builder.minNumber;
        isLimitVideoCount = builder.isLimitVideoCount;
        maxVideoNumber = builder.maxVideoNumber;
        defaultInputType = builder.defaultInputType;
        isMultiSelect = builder.isMultiSelect;
        fixedNumber = builder.fixedNumber;
        selectedList = builder.selectedList;
        imageLoader = builder.imageLoader;
        // Stays null when setSelectableFilters was never called, and getSelectableFilters then
        // returns null rather than an empty list.
        selectableFilters = builder.selectableFilters == null ? null : new ArrayList<>(Arrays.asList(builder.selectableFilters));
        mCropOptions = builder.cropOptions;
        displayFilters = builder.displayFilters != null ? new ArrayList<>(Arrays.asList(builder.displayFilters)) : null;
        spanCount = builder.spanCount;
        isAutoAspect = builder.isAutoAspect;
        cropAspectX = builder.cropAspectX;
        cropAspectY = builder.cropAspectY;
        cropOutputX = builder.cropOutputX;
        cropOutputY = builder.cropOutputY;
        cropOutputFormat = builder.cropOutputFormat;
        pickImage = builder.pickImage;
        targetDuration = builder.targetDuration;
        tips = builder.tips;
        isNeedCamera = builder.isNeedCamera;
        selectTip = builder.selectTip;
        freeCrop = builder.freeCrop;
        mimeType = builder.mimeType;
        flags = builder.flags;
        showPreview = builder.showPreview;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public int getType() {
        return type;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    /**
     * Overwrites the value that the Builder's setTargetDuration2 supplied.
     */
    public void setTargetDuration(int targetDuration) {
        this.targetDuration = targetDuration;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public boolean isLimitVideoCount() {
        return isLimitVideoCount;
    }

    public int getMaxVideoNumber() {
        return maxVideoNumber;
    }

    public int[] getDefaultInputType() {
        return defaultInputType;
    }


    public boolean getFixedNumber() {
        return fixedNumber;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * Created on first access when the Builder got no list, so callers never get null here. The
     * new list is kept, so later calls return the same instance and additions persist.
     */
    public ArrayList<LocalResource> getSelectedList() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        return selectedList;
    }

    public Class<? extends ImageLoader> getImageLoader() {
        return imageLoader;
    }

    public ArrayList<SelectableFilter> getSelectableFilters() {
        return selectableFilters;
    }

    public ArrayList<DisplayFilter> getDisplayFilters() {
        return displayFilters;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public boolean isAutoAspect() {
        return isAutoAspect;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }

    public int getCropOutputX() {
        return cropOutputX;
    }

    public int getCropOutputY() {
        return cropOutputY;
    }

    public int getCropOutputFormat() {
        return cropOutputFormat;
    }

    public ArrayList<CropOption> getCropOptions() {
        return mCropOptions;
    }

    /**
     * Returns the same list as getCropOptions.
     */
    public ArrayList<CropOption> getmCropOptions() {
        return mCropOptions;
    }

    public boolean getPickImage() {
        return pickImage;
    }

    public String getTips() {
        return tips;
    }

    public boolean getIsNeedCamera() {
        return isNeedCamera;
    }

    public String getSelectTip() {
        return selectTip;
    }

    public boolean isFreeCrop() {
        return freeCrop;
    }

    /**
     * Collects options through chained setters, each returning this; instances are reached through
     * ResourceSelectorAPI.fromActivity and fromFragment.
     */
    public static class Builder {

        private Activity activity;
        private Fragment fragment;
        private int type;
        /**
         * Default request code passed to startActivityForResult unless setRequestCode overrides
         * it; the caller matches it in onActivityResult.
         */
        private int requestCode = 3889;
        private int maxNumber = MAX_NUMBER;
        private int minNumber = MIN_NUMBER;
        private boolean isLimitVideoCount = false;
        private int maxVideoNumber = MAX_VIDEO_NUMBER;
        private int[] defaultInputType;
        private boolean isNeedCamera = IS_NEED_CAMERA;
        private boolean fixedNumber = false;
        private boolean isMultiSelect = IS_MULTI_SELECT;
        private ArrayList<LocalResource> selectedList;
        private Class<? extends ImageLoader> imageLoader;
        private SelectableFilter[] selectableFilters;
        private DisplayFilter[] displayFilters;
        private int spanCount = DEFAULT_SPAN_COUNT;
        private boolean isAutoAspect = false;
        private int cropAspectX = -1;
        private int cropAspectY = -1;
        private int cropOutputX = -1;
        private int cropOutputY = -1;
        /**
         * Defaults to the crop screen's PNG format constant.
         */
        private int cropOutputFormat = ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_PNG;
        private ArrayList<CropOption> cropOptions;
        private boolean pickImage = true;
        private int targetDuration;
        private String tips;
        private String selectTip;
        private boolean freeCrop;
        private String mimeType;
        private int flags;
        private boolean showPreview = true;

        /**
         * Each constructor sets exactly one of activity or fragment, and start() uses it to decide
         * how to launch.
         */
        Builder(Activity self) {
            activity = self;
        }

        Builder(Fragment self) {
            fragment = self;
        }

        /**
         * Builds the config at call time, so setter calls made after start() do not affect the
         * launched screen. The activity path is tried first. If the Builder was created with a
         * null Activity or Fragment, nothing is launched and no error is raised. startFromFragment
         * also returns silently when the fragment has no context.
         */
        public void start() {
            ResourceConfig config = new ResourceConfig(this);
            if (activity != null) {
                ResourceSelectorActivity.startFromActivity(activity, config, requestCode);
            } else if (fragment != null) {
                ResourceSelectorActivity.startFromFragment(fragment, config, requestCode);
            }
        }

        public Builder setType(@ResourceSelectorAPI.SelectType int type) {
            this.type = type;
            return this;
        }

        public Builder setImageLoader(Class<? extends ImageLoader> imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Setting a cap also sets isLimitVideoCount to true; e.g. setMaxVideoNumber(2) gives
         * isLimitVideoCount() true and getMaxVideoNumber() 2.
         */
        public Builder setMaxVideoNumber(int maxVideoNumber) {
            this.maxVideoNumber = maxVideoNumber;
            isLimitVideoCount = true;
            return this;
        }

        public Builder setDefaultInputType(int[] defaultInputType) {
            this.defaultInputType = defaultInputType;
            return this;
        }

        public Builder setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
            return this;
        }

        public Builder setMinNumber(int minNumber) {
            this.minNumber = minNumber;
            return this;
        }

        public Builder setFixedNumber(boolean fixedNumber) {
            this.fixedNumber = fixedNumber;
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            isMultiSelect = multiSelect;
            return this;
        }

        public Builder setSelectedList(ArrayList<LocalResource> selectedList) {
            this.selectedList = selectedList;
            return this;
        }

        /**
         * Calling with no arguments stores an empty array, which gives an empty list in the
         * config; never calling it leaves the list null.
         */
        public Builder setSelectableFilters(SelectableFilter... selectableFilters) {
            this.selectableFilters = selectableFilters;
            return this;
        }

        public Builder setDisplayFilters(DisplayFilter... displayFilters) {
            this.displayFilters = displayFilters;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public Builder setAutoAspect(boolean autoAspect) {
            isAutoAspect = autoAspect;
            return this;
        }

        /**
         * Also clears freeCrop, so a fixed ratio overrides both free cropping and auto aspect,
         * whichever was set earlier. Calling setAutoAspect(true) afterwards turns auto aspect back
         * on but leaves freeCrop false.
         */
        public Builder setCropAspect(int aspectX, int aspectY) {
            cropAspectX = aspectX;
            cropAspectY = aspectY;
            isAutoAspect = false; // turn off auto aspect. they are conflict.
            freeCrop = false;
            return this;
        }

        public Builder setCropOptions(ArrayList<CropOption> options) {
            cropOptions = options;
            return this;
        }

        public Builder setPickImage(boolean b) {
            pickImage = b;
            return this;
        }

        /**
         * Stored as targetDuration, which the config exposes through getTargetDuration.
         */
        public Builder setTargetDuration2(int targetDuration) {
            this.targetDuration = targetDuration;
            return this;
        }

        public Builder setNeedCamera(boolean needCamera) {
            isNeedCamera = needCamera;
            return this;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setSelectTip(String selectTip) {
            this.selectTip = selectTip;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setShowPreview(boolean showPreview) {
            this.showPreview = showPreview;
            return this;
        }
    }
}
