/*
 * Models play information whose meta and shareList fields carry JSON text, and lazily pulls values
 * out of them: the ext string from meta, and the extension resource list and the of_message string
 * from shareList. Each getter parses on first use and caches the result in a private field. It
 * falls back to an empty JSON object string or an empty list when the key is missing or parsing
 * throws.
 */
package com.yy.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

import com.bi.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.dralavo.commonutil.util.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;

@Keep
public class PlayInfoView implements Serializable {
    public String playId;
    public long uid;
    public String meta;
    public String shareList;
    public Map<Long, String> nameList;

    private List<ExtensionResInfo> mRes;
    private String mOfMessage;
    private String mExt;

    public String getExt() {
        // The cache is tested for emptiness, not null, so if ext is present but empty, meta is
        // parsed again on every call.
        if (StringUtils.isEmpty(mExt)) {
            mExt = "{}";
            try {
                JSONObject jsonObject = new JSONObject(meta);
                if (jsonObject.has("ext")) {
                    mExt = jsonObject.optString("ext");
                }
            } catch (Exception e) {
                KLog.error("PlayInfoView", "getExt fail : ", e);
                e.printStackTrace();
            }
        }
        return mExt;
    }

    public void setRes(List<ExtensionResInfo> res) {
        mRes = res;
    }

    public List<ExtensionResInfo> getRes() {
        // Unlike the string getters, this caches on null, so a non-null list set here or through
        // setRes is never re-parsed, and the result is never null.
        if (mRes == null) {
            mRes = new ArrayList<>();
            if (!StringUtils.isEmpty(shareList)) {
                try {
                    JSONObject jsonObject = new JSONObject(shareList);
                    if (jsonObject.has("extension_res")) {
                        Type type = new TypeToken<List<ExtensionResInfo>>() {
                        }.getType();
                        // optString turns the extension_res value into text, which is then read as
                        // a list through the captured generic type; a null result keeps the empty
                        // list.
                        List<ExtensionResInfo> res = JsonUtil.fromJson(jsonObject.optString("extension_res"), type);
                        if (res != null) {
                            mRes = res;
                        }
                    }

                } catch (Exception e) {
                    KLog.error("PlayInfoView", "getRes fail : ", e);
                    e.printStackTrace();
                }
            }
        }
        return mRes;
    }

    public String getOfMessage() {
        if (StringUtils.isEmpty(mOfMessage)) {
            mOfMessage = "{}";
            if (!StringUtils.isEmpty(shareList)) {
                try {
                    JSONObject jsonObject = new JSONObject(shareList);
                    if (jsonObject.has("of_message")) {
                        mOfMessage = jsonObject.optString("of_message");
                    }
                } catch (Exception e) {
                    KLog.error("PlayInfoView", "getOfMessage fail : ", e);
                    e.printStackTrace();
                }
            }
        }

        return mOfMessage;
    }

    @Override
    public String toString() {
        return "{" +
                "playid=" + playId +
                " uid=" + uid +
                " meta=" + meta +
                " shareList=" + shareList +
                " nameList=" + nameList +
                " }";
    }
}
