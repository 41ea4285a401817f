/*
 * Defines the capture-screen event codes and one payload class per event. Each payload extends
 * LuaEvent, so the same JSON can be parsed into the matching subclass. The codes run from 1001 to
 * 1013, plus 1999. All of them lie inside the inclusive range LUACAPTUREMINEVENT to
 * LUACAPTUREMAXEVENT that LuaCaptureEventListener checks before dispatching.
 */
package com.duowan.minivideo.main.camera.record.lua.capture;

import com.duowan.minivideo.main.camera.record.lua.LuaEvent;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

@DontProguardClass
public class LuaCaptureEvent {

    /**
     * Equals GAPTURE_STARTRECORD, so the inclusive lower bound of the listener's range check
     * admits the first event.
     */
    public static final int LUACAPTUREMINEVENT = 1001;

    public static final int GAPTURE_STARTRECORD = 1001;
    public static final int GAPTURE_PAUSERECORD = 1002;
    public static final int GAPTURE_SPEEDBAR = 1003;
    public static final int GAPTURE_COUNTDOWN = 1004;
    public static final int GAPTURE_FLAHLiGHT = 1005;
    public static final int GAPTURE_CAPTUREBTN = 1006;
    public static final int GAPTURE_CAMERA = 1007;
    public static final int GAPTURE_TOUCH = 1008;
    public static final int CAPTURE_FOCUS = 1009;
    public static final int CAPTURE_MUSICBTN = 1010;
    public static final int CAPTURE_PREVIEWBTN = 1011;
    public static final int CAPTURE_MAXTIME = 1012;
    public static final int CAPTURE_FILTER = 1013;
    /**
     * Lies inside the 1001 to 2000 range, yet LuaCaptureEventListener.onEvent has no branch for
     * it, so such events reach no handler there.
     */
    public static final int CAPTURE_ONSPEEDCHANGE = 1999;
    /**
     * Used as an inclusive upper bound, so code 2000 passes the range check but matches no event.
     */
    public static final int LUACAPTUREMAXEVENT = 2000;


    //开始录制
    @DontProguardClass
    public static final class StartRecordEvent extends LuaEvent {
    }

    //暂停录制
    @DontProguardClass
    public static final class PauseRecordEvent extends LuaEvent {
    }

    //变速区域是否可见
    @DontProguardClass
    public static final class SpeedBarEvent extends LuaEvent {
        /**
         * These defaults differ from the zero defaults elsewhere: visible starts at -1 and
         * setIndex at -99 when nothing assigns them.
         */
        public int visible = -1;
        public int setIndex = -99;
        public ArrayList<Integer> disableIndex;
    }

    //倒计时设置
    @DontProguardClass
    public static final class CountDownEvent extends LuaEvent {
        public int setIndex = 0;
    }

    //闪光灯状态改变
    @DontProguardClass
    public static final class FlashLightEvent extends LuaEvent {
        public int open = 0;            //0关闭闪光灯,1开启闪光灯
    }

    //拍摄按钮状态改变
    @DontProguardClass
    public static final class CaptureBtnEvent extends LuaEvent {
        public int clickable = 0;       //0关闭，1打开
        /**
         * hint starts as an empty string rather than null.
         */
        public String hint = "";        //提示
    }

    //摄像头被切换
    @DontProguardClass
    public static final class CameraEvent extends LuaEvent {
        public int position = 0;
    }

    //触摸功能被打开或关闭
    @DontProguardClass
    public static final class TouchEvent extends LuaEvent {
        public int enable = 0;
    }

    //点击屏幕调焦功能被打开或关闭
    @DontProguardClass
    public static final class FocusEvent extends LuaEvent {
        public int enable = 0;
    }

    //音乐按钮属性被修改
    @DontProguardClass
    public static final class MusicBtnEvent extends LuaEvent {
        public int enable = 0;
    }

    //预览按钮属性被修改
    @DontProguardClass
    public static final class PreviewBtnEvent extends LuaEvent {
        public int enable = 0;
    }

    //拍摄最大时间属性被修改
    @DontProguardClass
    public static final class CaptureMaxTimeEvent extends LuaEvent {
        /**
         * Both fields start at -1 rather than 0, as in FilterEvent.
         */
        public int enable = -1;
        public int setIndex = -1;
    }

    //滤镜属性被修改
    @DontProguardClass
    public static final class FilterEvent extends LuaEvent {
        public int enable = -1;
        public int setIndex = -1;
    }

    //变速状态改变
    @DontProguardClass
    public static final class OnSpeedChangeEvent extends LuaEvent {
        public int setIndex = 0;
    }
}
