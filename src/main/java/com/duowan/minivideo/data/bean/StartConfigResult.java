package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

/**
 * The server's splash pages (soda/startPage/list): each with its image, link, weight among the
 * others, display time in ms, the period it may show in (epoch ms, 0 = open) and how many times
 * it may show (0 = no limit).
 */
@DontProguardClass
public class StartConfigResult {
    public int code;
    public String message;
    public List<Data> data;

    @DontProguardClass
    public static class Data {
        public int id;
        public String startImage;
        public String skipLink;
        public int weight;
        public long duration;
        public long startTime;
        public long endTime;
        public int showTimes;

        public int getId() {
            return id;
        }

        /** How many times this page has been shown, as SplashActivity counts them. */
        public int getUseTime() {
            return CommonPref.instance().getInt("SPLASH_CACHE_USER_TIME" + id, 0);
        }

        /** Has an image, is within its period and under its show limit. */
        public boolean isVaildData() {
            long now = System.currentTimeMillis();
            return startImage != null && !startImage.isEmpty()
                    && (startTime <= 0 || now >= startTime)
                    && (endTime <= 0 || now <= endTime)
                    && (showTimes <= 0 || getUseTime() < showTimes);
        }
    }
}
