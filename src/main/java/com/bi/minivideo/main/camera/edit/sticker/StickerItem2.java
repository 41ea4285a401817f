/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.bi.minivideo.main.camera.edit.sticker;

public class StickerItem2 {
}
