/*
 * Extra options for one effect package, parsed from GameBean.expandJson. They carry the optional
 * guide, an enable flag and a device-dependence flag.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * <p> 动效包拓展字段 </p>
 *
 */
@DontProguardClass
public class ItemExpandJson {

    /**
     * Values for itemEnable. Its default of -1 is neither of them, so an omitted field can be told
     * apart from an explicit 0 or 1.
     */
    public static final int ITEM_ENABLE = 1;
    public static final int ITEM_UNABLE = 0;

    public GuideForGame guide;
    //动效可用，不可用
    public int itemEnable = -1;

    /**
     * GameBean.isDeviceSupport passes dependOnDevice to RecordUtil.isDeviceSupported.
     */
    public static final int DEPEND_ON_DEVICE_NO = 0;
    /**
     * The default is DEPEND_ON_DEVICE_NO (0) when the JSON omits the field.
     */
    public static final int DEPEND_ON_DEVICE_YES = 1;
    //是否依赖设备  1依赖
    public int dependOnDevice = DEPEND_ON_DEVICE_NO;


    @Override
    public String toString() {
        return "ItemExpandJson{" +
                "guide=" + guide +
                "itemEnable=" + itemEnable +
                "dependOnDevice=" + dependOnDevice +
                '}';
    }
}
