package com.bi.minivideo.upload.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * The backend's answer to a video info upload: code and message, and the stored video under data.
 */
@DontProguardClass
public class VideoInfoUploadRespBean {

    @DontProguardClass
    public static class DataBean {

        public ResultBean data;
        public int code;
        public String message;

        @DontProguardClass
        public static class ResultBean {
            public long resid;
            public int uploadedStatus;
        }
    }
}
