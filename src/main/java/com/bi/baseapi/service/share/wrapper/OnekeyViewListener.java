package com.bi.baseapi.service.share.wrapper;

/**
 * 取消分享事件
 */
public interface OnekeyViewListener {

    /** 用户点击取消按钮 */
    public void onCancelClick();

    /** 直接点空白区域 */
    public void onOutsideClick();
}
