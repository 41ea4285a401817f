/*
 * Carries the settings for one music-crop session: input and output file paths, the wanted output
 * length, a cover image address and a display name. A Builder collects these values together with
 * the launching Fragment and a request code. Its open() method freezes them into a CropConfig and
 * starts MusicCropActivity for a result. Being Serializable lets the config travel as an Intent
 * extra, which the activity reads back under the same key.
 */
package com.yy.bimodule.musiccropper;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class CropConfig implements Serializable {
    private String inputPath;
    private String outputPath;
    /**
     * MusicCropActivity treats values below 500 as "any span of the track". From 500 up, the
     * selection width is fixed at this length, capped at the track's duration.
     */
    private long outputDurationMs;
    private String imageUrl;
    private String name;

    private CropConfig(Builder builder) {
        this.inputPath = builder.inputPath;
        this.outputPath = builder.outputPath;
        this.outputDurationMs = builder.outputDurationMs;
        this.imageUrl = builder.imageUrl;
        this.name = builder.name;
    }

    public String getInputPath() {
        return inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public long getOutputDurationMs() {
        return outputDurationMs;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public static class  Builder{
        Activity activity;
        Fragment fragment;
        /**
         * Default code passed to startActivityForResult unless setRequestCode replaces it.
         */
        private int requestCode = 7578;
        private String inputPath;
        private String outputPath;
        private long outputDurationMs;
        private String imageUrl;
        private String name;

        Builder(Fragment fragment){
            this.fragment = fragment;
        }

        /**
         * Prefers the Activity when one is set and falls back to the Fragment. With neither set,
         * nothing is launched. Each call builds a fresh CropConfig from the Builder's current
         * values.
         */
        public void open(){
            if(activity != null){
                MusicCropActivity.start(activity, new CropConfig(this), requestCode);
            }else if(fragment != null){
                MusicCropActivity.start(fragment, new CropConfig(this), requestCode);
            }
        }

        public Builder setRequestCode(int requestCode){
            this.requestCode = requestCode;
            return this;
        }
        public Builder setInputPath(String inputPath){
            this.inputPath = inputPath;
            return this;
        }
        public Builder setOutputPath(String outputPath){
            this.outputPath = outputPath;
            return this;
        }
        public Builder setOutputDurationMs(long outputDurationMs){
            this.outputDurationMs = outputDurationMs;
            return this;
        }
        public Builder setImageUrl(String imageUrl){
            this.imageUrl = imageUrl;
            return this;
        }
        public Builder setName(String name){
            this.name = name;
            return this;
        }
    }
}
