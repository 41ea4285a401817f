/*
 * Sticker drawable that carries a typed data object and the files it was built from. One
 * constructor wraps a single image file in a BitmapDrawable. The other wraps a
 * FrameSequenceDrawable built from a file list and records the frame duration. setImageFile swaps
 * in a single image and resets the file list to just that file. Whether the sticker counts as text
 * depends only on data being a TextStickerData.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.widget.sticker.AnimatedStickerDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceStickerDrawable<T> extends AnimatedStickerDrawable {
    private T data;

    private List<File> files = new ArrayList<>();
    /**
     * Milliseconds per frame. Only the list constructor changes it, and setImageFile leaves it as
     * it was.
     */
    private int frameDuration = 100;

    public ResourceStickerDrawable(File file, T data) {
        super(new BitmapDrawable(file.getAbsolutePath()));
        this.data = data;
        files.add(file);
    }

    /**
     * OutOfMemoryError from decoding the frames propagates out of this constructor.
     */
    public ResourceStickerDrawable(List<File> files, int frameDuration, T data, int sampleSize) {
        super(new FrameSequenceDrawable(files, frameDuration, sampleSize));
        this.data = data;
        this.files.addAll(files);
        this.frameDuration = frameDuration;
    }


    /**
     * 设置贴纸图片
     */
    public void setImageFile(@NonNull File file) {
        setDrawable(new BitmapDrawable(file.getAbsolutePath()));
        files.clear();
        files.add(file);
    }

    @Override
    public boolean isTextSticker() {
        return data instanceof TextStickerData;
    }

    public T getData() {
        return data;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter this
     * drawable's record of its files.
     */
    public List<File> getFiles() {
        return files;
    }

    public int getFrameDuration(){ return frameDuration;}
}
