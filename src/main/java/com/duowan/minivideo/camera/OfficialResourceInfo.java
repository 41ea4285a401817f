/*
 * Serializable description of a downloadable resource with its URLs, local path, status and
 * download flag. The kind value picks its type; the field comment names 1 as an image watermark
 * and 2 as background music. A sort weight orders lists of these with the highest weight first.
 */
package com.duowan.minivideo.camera;

import java.io.Serializable;

public class OfficialResourceInfo implements Serializable, Comparable<OfficialResourceInfo> {


    public long id;
    public String title;
    public String url;
    public String path;
    public int status;
    public long kind;//1:图片水印 2:背景音乐
    public String iconUrl;
    public String dpi;
    public long sorting;
    public long ctime;
    public String version;
    public String tagNum;
    public int os;
    public boolean isDownload;
    /**
     * Starts at -1 until something assigns a position.
     */
    public int index = -1;


    /**
     * KIND_* values are meant to be matched against kind.
     */
    public static long KIND_IMAGE = 1;
    public static long KIND_MUSIC = 2;

    public static long KIND_GIF = 3;
    public static long KIND_DTT = 4;
    public static final long KIND_ORANGE_FITTER_SIX = 6;
    public static final long KIND_ORANGE_FITTER_SEVEN = 7;
    public static final long KIND_ORANGE_FITTER_EIGHT = 8;
    public static final long KIND_ORANGE_FITTER_NICE = 9;


    @Override
    public int compareTo(OfficialResourceInfo info) {
        if (info != null) {
            // Subtracts this item's sorting from the argument's. For example, 5 against an
            // argument with 8 gives 3, so this item sorts after it. A null argument compares as
            // equal.
            return (int) (info.sorting - sorting);
        } else {
            return 0;
        }
    }
}
