/*
 * Response envelope for the game list: a code, a message and a list of groups. Each group holds
 * its GameBean entries and an optional JSON string, which is parsed into GroupExpandJson when
 * first asked and then cached.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.util.List;

@DontProguardClass
public class GameData {

    /**
     * Each DataBean here is one group, and each group lists its own entries in emoticons.
     */
    public List<DataBean> data;
    public String message;
    public int code;

    @DontProguardClass
    public static class DataBean {
        public String selectedThumb;
        public int id;
        public String name;
        public String thumb;
        public List<GameBean> emoticons;
        public String groupExpandJson;

        private GroupExpandJson extendObj;

        /**
         * Unlike GameBean.getExpandJsonObj, an empty string returns null here, so callers must
         * check for null. A parsed result is cached and is not refreshed if groupExpandJson is
         * later reassigned.
         */
        public GroupExpandJson getExtendObj() {
            if (FP.empty(groupExpandJson)) return null;

            if (extendObj != null) return extendObj;

            extendObj = JsonUtils.fromJson(groupExpandJson, GroupExpandJson.class);
            return extendObj;
        }

        @Override
        public String toString() {
            // Debug text only. groupExpandJson is printed raw, before the parsed form.
            return "DataBean{" +
                    "groupExpandJson=" + groupExpandJson +
                    "'selectedThumb='" + selectedThumb + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", emoticons=" + emoticons +
                    '}';
        }

    }

    @Override
    public String toString() {
        return "GameData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
