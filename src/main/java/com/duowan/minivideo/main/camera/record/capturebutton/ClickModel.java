/*
 * Names the capture button's two input modes: tap capture (CLICK) and press-and-hold capture
 * (LONGPRESS).
 */
package com.duowan.minivideo.main.camera.record.capturebutton;

public enum ClickModel {
    CLICK, // 点击模式
    LONGPRESS // 长按拍摄
}
