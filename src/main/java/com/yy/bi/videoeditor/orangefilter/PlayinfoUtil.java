/*
 * Builds play-info JSON from a template and tracks a batch of downloads. Download callbacks raise
 * completedCount and call checkComplete, which notifies the listener when the count equals
 * totalCount. buildPlayInfo passes the template through OrangeFilterUtil.replaceKeyValues and
 * overlays extra parameters on the result.
 */
package com.yy.bi.videoeditor.orangefilter;

import com.bi.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.dralavo.commonutil.util.StringUtils;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;

import java.util.List;
import java.util.Map;

public class PlayinfoUtil {


    private String configKey;
    private String configValue;
    private String resultJson;
    private OnPlayInfoListener listener;
    private int totalCount;
    /**
     * Package-visible so PlayinfoCallback can raise it directly.
     */
    int completedCount;

    private String extraParams;

    public PlayinfoUtil(String configKey, String value) {
        this.configKey = configKey;
        this.configValue = value;
    }



    public void prepare() {

    }

    final void checkComplete() {
        // Equality rather than >= makes the listener fire on the exact callback that reaches the
        // total.
        if (totalCount == completedCount) {
            listener.onComplate();
        }
    }

    public String buildPlayInfo(String origin, List<String> keys, List<String> values) {
        resultJson = OrangeFilterUtil.replaceKeyValues(origin, keys, values);
        Map<String, Object> kvList = JsonUtil.fromJson(resultJson, new TypeToken<Map<String, Object>>() {
        }.getType());
        // Example: a result of {"a":"x","b":"y"} with extra {"b":"z"} yields {"a":"x","b":"z"}.
        if (!StringUtils.isEmpty(extraParams)) {
            Map<String, Object> extraList = JsonUtil.fromJson(extraParams, new TypeToken<Map<String, Object>>() {
            }.getType());
            // 额外参数覆盖同名字段
            for (String key : extraList.keySet()) {
                kvList.put(key, extraList.get(key));
            }
        }
        return JsonUtil.toJson(kvList);
    }


    public interface OnPlayInfoListener {
        void onComplate();
    }
}
