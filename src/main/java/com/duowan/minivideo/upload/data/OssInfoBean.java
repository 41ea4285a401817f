/*
 * Holds a JSON upload-credential response: a sign plus data, whose result carries bucket,
 * endpoint, temporary access keys, an expiry, a status code and a list of file objects. isResultOK
 * is the gate that OssUploadParams.obtain checks before copying any of these values.
 */
package com.duowan.minivideo.upload.data;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class OssInfoBean {

    public String sign;
    public DataBean data;

    @Override
    public String toString() {
        return "OssInfoBean{" +
                "sign='" + sign + '\'' +
                ", data=" + data +
                '}';
    }

    public boolean isResultOK() {
        // The checks short-circuit, so a missing data or result gives false instead of a
        // NullPointerException; "200" is the receiver, so a null statusCode also gives false
        // rather than throwing.
        return data != null && data.result != null && "200".equals(data.result.statusCode);
    }

    @DontProguardClass
    public static class DataBean {

        public ResultBean result;
        public int code;

        @Override
        public String toString() {
            return "DataBean{" +
                    "result=" + result +
                    ", code=" + code +
                    '}';
        }

        @DontProguardClass
        public static class ResultBean {

            public String bucket;

            /**
             * The capitalized JSON keys are mapped onto camel-case fields here; fields without the
             * annotation (bucket, endpoint, fileObjs) are matched by their own names.
             */
            @SerializedName("AccessKeySecret")
            public String accessKeySecret;
            public String endpoint;

            @SerializedName("Expiration")
            public String expiration;

            @SerializedName("StatusCode")
            public String statusCode;

            @SerializedName("AccessKeyId")
            public String accessKeyId;

            @SerializedName("SecurityToken")
            public String securityToken;

            /**
             * Order matters: OssUploadParams.obtain copies entry 0 into the image slot and entry 1
             * into the video slot, and it rejects a list with fewer than two entries.
             */
            public List<FileObjsBean> fileObjs;

            @Override
            public String toString() {
                // credentials are masked so they never reach logs
                return "ResultBean{" +
                        "securityToken='" + (securityToken == null ? null : "***") + '\'' +
                        ", bucket='" + bucket + '\'' +
                        ", endpoint='" + endpoint + '\'' +
                        ", accessKeyId='" + accessKeyId + '\'' +
                        ", accessKeySecret='" + (accessKeySecret == null ? null : "***") + '\'' +
                        ", expiration='" + expiration + '\'' +
                        ", statusCode='" + statusCode + '\'' +
                        ", fileObjs=" + fileObjs +
                        '}';
            }

            @DontProguardClass
            public static class FileObjsBean {

                public String fileName;
                public String url;

                @Override
                public String toString() {
                    return "FileObjsBean{" +
                            "fileName='" + fileName + '\'' +
                            ", url='" + url + '\'' +
                            '}';
                }
            }
        }
    }
}
