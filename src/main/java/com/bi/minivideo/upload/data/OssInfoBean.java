/*
 * Gson-mapped response to the upload credential request: a sign string plus a DataBean whose
 * inherited data and code fields hold a ResultBean. The ResultBean carries the security token,
 * access key pair, bucket, endpoint, expiration, status code and a name and URL for each file.
 * OssUploadParams.obtain copies these values into parcelable upload params.
 */
package com.bi.minivideo.upload.data;

import com.bi.basesdk.http.HttpResult;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class OssInfoBean {
    public DataBean data;
    public String sign;

    @Override
    public String toString() {
        return "OssInfoBean{" +
                "sign='" + sign + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * True only when both nested levels exist and the inner status code is the string "200"; the
     * DataBean's numeric code is not checked here, while obtain checks it.
     */
    public boolean isResultOK() {
        return data != null && data.data != null && "200".equals(data.data.statusCode);
    }

    @DontProguardClass
    public static class DataBean extends HttpResult<DataBean.ResultBean> {
        @DontProguardClass
        public static class ResultBean {
            @Override
            public String toString() {
                // Credentials are masked so they never end up in logs.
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

            @SerializedName("SecurityToken")
            public String securityToken;
            public String bucket;
            public String endpoint;
            @SerializedName("AccessKeyId")
            public String accessKeyId;
            @SerializedName("AccessKeySecret")
            public String accessKeySecret;
            @SerializedName("Expiration")
            public String expiration;
            @SerializedName("StatusCode")
            public String statusCode;
            /**
             * obtain reads the first two entries, index 0 as the cover image and index 1 as the
             * video, and returns null if fewer exist.
             */
            public List<FileObjsBean> fileObjs;

            @DontProguardClass
            public static class FileObjsBean {
                @Override
                public String toString() {
                    return "FileObjsBean{" +
                            "fileName='" + fileName + '\'' +
                            ", url='" + url + '\'' +
                            '}';
                }

                public String fileName;
                public String url;
            }
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "data=" + data +
                    ", code=" + code +
                    '}';
        }
    }
}
