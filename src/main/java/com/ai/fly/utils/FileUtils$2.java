package com.ai.fly.utils;

import android.content.Context;

import com.ai.fly.net.ResultCallBack;
import com.dralavo.commonutil.thread.TaskExecutor;

import java.io.File;

/**
 * Expects a Boolean result. False reports code 0, while true scans the file into media storage and
 * reports code 1.
 */
final class FileUtils$2 implements TaskExecutor.Callback {
    ResultCallBack callback;
    File file;
    Context context;

    @Override
    public void onCallback(Object result) {
        handleSaveResult((Boolean) result);
    }

    public void handleSaveResult(Boolean res) {
        if (!res) {
            callback.onResponse(0, "保存失败，请检查是否有SD卡");
        } else {
            FileUtils.scanMediaFile(context, file);
            callback.onResponse(1, "已保存到相册");
        }
    }
}
