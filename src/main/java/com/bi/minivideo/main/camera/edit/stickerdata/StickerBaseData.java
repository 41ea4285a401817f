package com.bi.minivideo.main.camera.edit.stickerdata;

/**
 * Base of the data a sticker carries (the text sticker's style and text).
 */
public class StickerBaseData {
}
