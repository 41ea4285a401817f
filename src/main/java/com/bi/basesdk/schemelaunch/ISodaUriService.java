/*
 * Contract for matching and handling app URIs, with most operations offered for both string and
 * Uri forms. matchCode and the handle methods return int codes, while each isHandle predicate
 * tests one category of Uri. Overloads that take extraParams pass an optional map of extras, which
 * implementations are asked to tolerate.
 */
package com.bi.basesdk.schemelaunch;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public interface ISodaUriService {

    int matchCode(String uriString);

    int matchCode(Uri uri);

    int handleUriString(Context ctx, String uri);

    /**
     * @param extraParams 额外HashMap参数，解析时如有需要，请做兼容
     */
    int handleUriString(Context ctx, String uri, HashMap<String, Object> extraParams);

    int handleUri(Context ctx, Uri uri);

    /**
     * @param extraParams 额外HashMap参数，解析时如有需要，请做兼容
     */
    int handleUri(Context ctx, Uri uri, HashMap<String, Object> extraParams);

    boolean isHandleH5Uri(Uri uri);

    boolean isHandleVideoUri(Uri uri);

    boolean isHandleRecordUri(Uri uri);

    boolean isHandlePersonalUri(Uri uri);

    boolean isHandleShenQuTinyVideoPlayUriString(String uriString);

    boolean isHandleShenQuTinyVideoPlayUri(Uri uri);

    /**
     * 处理神曲小视频
     * @param extraParams 额外HashMap参数，解析时如有需要，请做兼容
     */
    void handleShenQuTinyVideo(Context context, Uri uri, HashMap<String, Object> extraParams);


}
