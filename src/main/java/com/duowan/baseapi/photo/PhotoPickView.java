package com.duowan.baseapi.photo;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * The photo picker of the profile and feedback screens; prepare makes the folder its photos are
 * taken into.
 */
public class PhotoPickView {
    private File photoDir;

    public void prepare() {
        photoDir = new File(BasicConfig.getInstance().getAppContext().getCacheDir(), "photopick");
        photoDir.mkdirs();
    }

    public File getPhotoDir() {
        return photoDir;
    }
}
