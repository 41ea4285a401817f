/*
 * Serializable crop settings held in public mutable fields; aspect and output sizes default to -1,
 * maxLength to 0 and aspectRatioType to 3.
 */
package com.dralavo.mediaprocessing.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * @Description: 裁剪参数
 */
@Keep
public class MediaCropOption implements Serializable {

    /**
     * 裁剪尺寸矩形的x、y方向长度，宽和高
     */
    public int aspectX = -1, aspectY = -1;

    /**
     * output宽和高
     */
    public int outputX = -1, outputY = -1;

    /**
     * mask 图路径
     */
    public String maskFilePath = "";

    public int maxLength;

    /**
     * 长宽比类型
     */
    public int aspectRatioType = 3;

}
