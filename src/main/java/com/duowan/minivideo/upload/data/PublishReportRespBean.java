/*
 * Maps a publish-report response, reading only the data wrapper's numeric code and message; result
 * has no fields, so any content under it is ignored.
 */
package com.duowan.minivideo.upload.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PublishReportRespBean {

    public DataBean data;

    @DontProguardClass
    public static class DataBean {

        public ResultBean result;
        public int code;
        public String message;

        @DontProguardClass
        public static class ResultBean {
        }
    }
}
