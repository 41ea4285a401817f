/*
 * Contract for uploading a local file by path, either as one final result or as a stream of
 * progress results.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.bean.UploadResult;

import io.reactivex.Observable;

/**
 * 文件上传服务
 */
public interface FileUploadService {
    /**
     * 上传文件
     */
    Observable<UploadResult> uploadFile(String file);

    Observable<UploadResult> uploadFileWithProgress(String file);
}
