package com.duowan.baseapi.shenqu;

/**
 * The assets an edit loaded; release frees them when the making flow ends.
 */
public interface IEditAssetsCore {
    void release();
}
