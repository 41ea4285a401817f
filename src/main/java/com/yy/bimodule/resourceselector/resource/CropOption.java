package com.yy.bimodule.resourceselector.resource;

import java.io.Serializable;

/**
 * Crop settings of one selection slot: the crop ratio, the output size, an optional mask image,
 * the longest video length (ms) and the video cropper's aspect ratio type.
 */
public class CropOption implements Serializable {

    public int aspectX = -1;
    public int aspectY = -1;

    public int outputX = -1;
    public int outputY = -1;

    public String maskFilePath;

    public int maxLength;

    public int aspectRatioType = 3;

    public CropOption(int aspectX, int aspectY, int outputX, int outputY, String maskFilePath, int maxLength, int aspectRatioType) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.maskFilePath = maskFilePath;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
    }
}
