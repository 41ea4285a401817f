/*
 * Lets a presenter give the filter selector view a touch listener.
 */
package com.bi.minivideo.main.camera.filter;

import android.view.View;

public interface IVideoFilterPresenter {

    /**
     * 影片选择器触摸监听器
     */
    void setVideoFilterOnTouchListener(View.OnTouchListener onTouchListener);

}
