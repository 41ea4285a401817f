package com.bi.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * The parsed groupExpandJson of an effect category: which kind of panel the group feeds.
 */
@DontProguardClass
public class StickerGroupExpandJson {

    public enum StickerType {
        STICKER,
        GRAFFITI
    }

    public StickerType type = StickerType.STICKER;
}
