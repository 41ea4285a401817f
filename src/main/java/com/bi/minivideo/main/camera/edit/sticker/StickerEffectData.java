/*
 * Plain holder for a placed sticker: a type code, the image files it comes from, and a transform
 * of offset, scale and rotation. transform is not created by default and may be null.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerEffectData {
    public int type;

    public static class Transform {
        public float translateX = 0;
        public float translateY = 0;
        /**
         * Relative value: 1
         */
        public float scale = 1;
        public float rotation = 0;
    }

    public List<File> files = new ArrayList<>();

    public Transform transform;
}
