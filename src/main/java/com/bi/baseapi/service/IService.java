package com.bi.baseapi.service;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 服务
 */
public interface IService {
    /**
     * start requires a non-null context; stop takes no arguments.
     */
    void start(@NonNull Context context);
    void   stop();
}
