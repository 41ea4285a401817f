package com.duowan.minivideo.materiallibrary.bean;

import java.io.Serializable;

/**
 * One picture of the material library: its original and its list-sized copy, with the original's
 * size (the list keeps its cover at that aspect).
 */
public class TuKuDetail implements Serializable {
    public int sId;
    public int type;
    public String img_original;
    public String img_resize;
    public int img_original_width;
    public int img_original_height;
}
