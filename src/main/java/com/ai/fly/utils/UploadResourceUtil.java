/*
 * Builds upload addresses for the file upload service. buildUploadUrl picks the test or production
 * host from a saved preference and appends the app, file type, user id and trans query parameters.
 * resolveUploadUrl turns a bare server address into the full URL used for requests, and returns
 * null for any address it doesn't recognise.
 */
package com.ai.fly.utils;

import com.ai.fly.R;
import com.ai.fly.login.LoginService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.PreferenceUtils;

public class UploadResourceUtil {
    // 资源类型
    public enum ResType {
        TEXT(0),                /**<文本类型*/
        PICTURE(1),            /**<图片类型*/
        AUDIO(2),            /**<音频类型*/
        VIDEO(3),            /**<视频类型*/
        GZIP(4),            /**<压缩包类型*/
        DEFAULT(15);

        /**
         * Sent as the ftype query value, e.g. PICTURE gives ftype=1.
         */
        private int mType;

        private ResType(int type) {
            mType = type;
        }

    }

    public static String getPictureUploadUrl() {
        // Reads the current user id from the registered LoginService.
        LoginService service = ComponentRegistry.getComponent(LoginService.class);
        long uid = service.getUid();
        return buildUploadUrl(uid, ResType.PICTURE, false);
    }

    /**
     * For example uid 42, PICTURE and checkSize false give the query
     * ?app=…&ftype=1&uid=42&trans=0.
     */
    public static String buildUploadUrl(long uid, ResType type, boolean checkSize) {
        StringBuilder builder = new StringBuilder();
        // The host is chosen from this preference, which defaults to production.
        boolean isTest = PreferenceUtils.getBoolean(R.string.pref_key_is_test_address, false);
        if (isTest) {

            builder.append("http://fileupload.test.example/fileupload"); //测试环境地址
        } else {
            builder.append("http://fileupload.example/fileupload"); //正式环境地址
        }

        builder
                .append("?")
                .append("app")
                .append("=").append("YOUR_APP_ID")
                .append("&")
                .append("ftype")
                .append("=").append(type.mType)
                .append("&")
                .append("uid")
                .append("=").append(uid)
                .append("&")
                .append("trans").append("=").append(checkSize ? 1 : 0);
        return builder.toString();
    }

    /**
     * Matches the CDN and NORMAL addresses of MultiPicUploadTask.PicServer: the CDN address
     * becomes the current user's picture URL, and the non-CDN one gets a fixed query appended that
     * ends with an empty yyuid.
     */
    public static String resolveUploadUrl(String uploadUrl) {
        if ("http://fileupload.example/fileupload".equals(uploadUrl)) {
            return getPictureUploadUrl();
        } else if ("http://upload.example/uploader_bi.php".equals(uploadUrl)) {
            return uploadUrl + "?type=12&app=YOUR_APP_ID&yyuid=";
        }
        return null;
    }
}
