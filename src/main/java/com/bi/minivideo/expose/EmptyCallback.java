/*
 * Implements ICallback with onStatus and onProgress bodies that ignore every status and progress
 * update.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;

/**
 * 空的回调类
 */
public class EmptyCallback implements ICallback {

    @Override
    public void onStatus(int status, Bundle extras) {
    }

    @Override
    public void onProgress(int progress) {
    }

}
