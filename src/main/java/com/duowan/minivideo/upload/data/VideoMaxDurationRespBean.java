/*
 * Maps a response whose result carries two integers, white and duration, next to the data
 * wrapper's code and message, matched by field name.
 */
package com.duowan.minivideo.upload.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class VideoMaxDurationRespBean {

    public DataBean data;

    @DontProguardClass
    public static class DataBean {

        public ResultBean result;
        public int code;
        public String message;

        @DontProguardClass
        public static class ResultBean {
            public int white;
            public int duration;
        }
    }
}
