/*
 * One entry of a multi-path input: a path with its size, mask, scale-fit flag, max length and
 * aspect ratio type, all set by the single constructor. pathExtension derives the path's extension
 * on first use and caches it.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;
import com.dralavo.commonutil.util.StringUtils;

import java.io.Serializable;

public class InputMultiBean implements Serializable {

    @SerializedName("path")
    public String path = "";

    @SerializedName("width")
    public int width = 0;

    @SerializedName("height")
    public int height = 0;

    @SerializedName("mask")
    public String mask = "";

    // 图片是被拉伸/压缩还是保持高宽比不变
    @SerializedName("autoScaleFit")
    public boolean autoScaleFit = false;

    // 字符串模板最大长度
    @SerializedName("maxLength")
    public int maxLength = 0;

    // 截图类型，输入图片的宽/高
    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3;

    public InputMultiBean(String path, int width, int height, boolean autoScaleFit, String mask, int maxLength, int aspectRatioType) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.autoScaleFit = autoScaleFit;
        this.mask = mask;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
    }

    private String pathExtension = null;

    public String pathExtension() {
        if (pathExtension == null && !StringUtils.isEmpty(path)) {
            // Splits the whole path on dots, not just the last segment: "a/b.png" gives ".png" and
            // "dir.v2/file" gives ".v2/file".
            String[] tSp = path.split("\\.");
            pathExtension = tSp.length <= 1 ? pathExtension : "." + tSp[tSp.length - 1];
        }
        return pathExtension;
    }
}
