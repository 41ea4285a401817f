/*
 * Holds the settings for one video crop job and opens the crop screen with them. Callers get the
 * nested builder from an Activity or a Fragment, chain its setters, and finish with start().
 * start() copies the builder's values into a read-only, Serializable CropConfig and passes it,
 * with the request code, to VideoCropActivity. The launching Activity or Fragment and the request
 * code stay in the builder and are not part of the config.
 */
package com.duowan.bi.videocropper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class CropConfig implements Serializable {
    private String inputVideoPath;
    private String outputVideoPath;
    private long outputVideoDurationMs;
    private long minOutputVideoDurationMs;
    private long maxOutputVideoDurationMs;

    private int outputVideoWidth;
    private int outputVideoHeight;
    private int cropType;
    private int outputBitrate;
    private boolean fixProgress;
    private long outputStartTimeMs;

    /**
     * Copies every value field from the builder but leaves out requestCode, activity and fragment,
     * so the config carries only what the crop itself needs.
     */
    private CropConfig(CropConfigBuilder builder) {
        this.inputVideoPath = builder.inputVideoPath;
        this.outputVideoPath = builder.outputVideoPath;
        this.outputVideoDurationMs = builder.outputVideoDurationMs;
        this.outputVideoWidth = builder.outputVideoWidth;
        this.outputVideoHeight = builder.outputVideoHeight;
        this.cropType = builder.cropType;
        this.outputBitrate = builder.outputBitrate;
        this.fixProgress = builder.fixProgress;
        this.outputStartTimeMs = builder.outputStartTimeMs;
        this.minOutputVideoDurationMs = builder.minOutputVideoDurationMs;
        this.maxOutputVideoDurationMs = builder.maxOutputVideoDurationMs;
    }

    public String getInputVideoPath() {
        return inputVideoPath;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public long getOutputVideoDurationMs() {
        return outputVideoDurationMs;
    }

    public long getMinOutputVideoDurationMs() {
        return minOutputVideoDurationMs;
    }

    public long getMaxOutputVideoDurationMs() {
        return maxOutputVideoDurationMs;
    }

    public int getOutputVideoWidth() {
        return outputVideoWidth;
    }

    public int getOutputVideoHeight() {
        return outputVideoHeight;
    }

    public int getCropType() {
        return cropType;
    }

    public int getOutputBitrate() {
        return outputBitrate;
    }

    public boolean isFixProgress() {
        return fixProgress;
    }

    public long getOutputStartTimeMs() {
        return outputStartTimeMs;
    }

    public static class CropConfigBuilder {
        private String inputVideoPath;
        private String outputVideoPath;
        /**
         * Defaults to Long.MAX_VALUE unless setOutputVideoDurationMs is called, while the min and
         * max limits default to 0.
         */
        private long outputVideoDurationMs = Long.MAX_VALUE;
        private long minOutputVideoDurationMs;
        private long maxOutputVideoDurationMs;

        private int outputVideoWidth;
        private int outputVideoHeight;
        private int cropType;
        private int outputBitrate;
        /**
         * Used as the request code in start() unless setRequestCode replaces it.
         */
        private int requestCode = 0x1D8B;
        private Activity activity;
        private Fragment fragment;
        /**
         * Starts true and is switched by the duration setters below, so its final value depends on
         * the order of calls.
         */
        private boolean fixProgress = true;
        private long outputStartTimeMs;


        /**
         * These constructors are package-private, so code outside the package cannot create a
         * builder directly; each sets only one of activity or fragment.
         */
        CropConfigBuilder(Activity activity) {
            this.activity = activity;

        }

        CropConfigBuilder(Fragment fragment) {
            this.fragment = fragment;

        }

        /**
         * Uses the Activity when it is set and the Fragment otherwise; a builder with neither
         * returns without launching anything. Each call builds a fresh CropConfig from the
         * builder's current values.
         */
        public void start() {
            CropConfig cropConfig = new CropConfig(this);
            if (activity != null) {
                VideoCropActivity.start(activity, cropConfig, requestCode);
            } else if (fragment != null) {
                VideoCropActivity.start(fragment, cropConfig, requestCode);
            }
        }

        public CropConfigBuilder setInputVideoPath(String inputVideoPath) {
            this.inputVideoPath = inputVideoPath;
            return this;
        }

        public CropConfigBuilder setOutputVideoPath(String outputVideoPath) {
            this.outputVideoPath = outputVideoPath;
            return this;
        }

        /**
         * Setting an exact duration forces fixProgress to true, while the min and max setters
         * force it to false, and the last of these calls wins. For example,
         * setOutputVideoDurationMs(15000) followed by setMaxOutputVideoDurationMs(30000) leaves
         * fixProgress false, and the reverse order leaves it true.
         */
        public CropConfigBuilder setOutputVideoDurationMs(long outputVideoDurationMs) {
            this.outputVideoDurationMs = outputVideoDurationMs;
            setFixProgress(true);
            return this;
        }

        public CropConfigBuilder setMinOutputVideoDurationMs(long minOutputVideoDurationMs) {
            this.minOutputVideoDurationMs = minOutputVideoDurationMs;
            setFixProgress(false);
            return this;
        }

        public CropConfigBuilder setMaxOutputVideoDurationMs(long maxOutputVideoDurationMs) {
            this.maxOutputVideoDurationMs = maxOutputVideoDurationMs;
            setFixProgress(false);
            return this;
        }

        /**
         * Both dimensions are stored together, with no check that they are positive.
         */
        public CropConfigBuilder setOutputVideoSize(int outputVideoWidth, int outputVideoHeight) {
            this.outputVideoWidth = outputVideoWidth;
            this.outputVideoHeight = outputVideoHeight;
            return this;
        }

        public CropConfigBuilder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }

        public CropConfigBuilder setOutputBitrate(int outputBitrate) {
            this.outputBitrate = outputBitrate;
            return this;
        }

        public CropConfigBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Calling this after the duration setters overrides the value they chose.
         */
        public CropConfigBuilder setFixProgress(boolean fixProgress) {
            this.fixProgress = fixProgress;
            return this;
        }

        public CropConfigBuilder setOutputStartTimeMs(long outputStartTimeMs) {
            this.outputStartTimeMs = outputStartTimeMs;
            return this;
        }
    }

}
