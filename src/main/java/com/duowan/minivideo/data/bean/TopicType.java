/*
 * Defines integer codes for error, topic and banner item kinds, and three checks that compare a
 * module type string against fixed labels using FP.eq.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

@DontProguardClass
public class TopicType {
    public static final int TYPE_ERROR = -1;
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_BANNER = 2;


    public static boolean isTopic(String type) {
        return FP.eq(type, "topicModule");
    }

    public static boolean isBanner(String type) {
        return FP.eq(type, "bannerModule");
    }

    public static boolean isRank(String type) {
        return FP.eq(type, "rankModule");
    }
}
