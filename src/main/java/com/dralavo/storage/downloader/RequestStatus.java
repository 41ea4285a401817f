/*
 * Source-only marker for the status ints used by RequestResult and FileListResult: loading,
 * success and fail.
 */
package com.dralavo.storage.downloader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RequestStatus
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RequestStatus {
    int STATUS_LOADING = 0;
    int STATUS_SUCCESS = 1;
    int STATUS_FAIL = 2;
}
