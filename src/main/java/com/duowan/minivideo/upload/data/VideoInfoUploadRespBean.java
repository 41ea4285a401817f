/*
 * Maps the response to a video-info upload. Its data holds a numeric code, a message and a result
 * with the business video id, the numeric resource id and an integer usage status, each matched to
 * JSON by field name.
 */
package com.duowan.minivideo.upload.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class VideoInfoUploadRespBean {

    public DataBean data;

    @DontProguardClass
    public static class DataBean {

        public ResultBean result;
        public int code;
        public String message;

        @DontProguardClass
        public static class ResultBean {
            /**
             * 业务视频id
             */
            public String videoid;
            /**
             * 视频资源id
             */
            public long resid;
            /**
             * 使用状态
             */
            public int uploadedStatus;
        }
    }
}
