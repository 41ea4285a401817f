/*
 * Holds the server response for the game list: the inherited HttpResult carries code, message and
 * a list of DataBean groups. Each group has a category id, a name, thumbnails and its GameBean
 * entries, plus a raw JSON string that getExtendObj parses into a GroupExpandJson on demand.
 */
package com.bi.minivideo.main.camera.record.game.data;


import com.bi.basesdk.http.HttpResult;
import com.bi.minivideo.i.GsonUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.util.List;

@DontProguardClass
public class GameData extends HttpResult<List<GameData.DataBean>> {
    @DontProguardClass
    public static class DataBean {
        public int id;// 类型id
        public String name;//类型名字
        public String thumb;
        public String selectedThumb;
        public String groupExpandJson;//表情包扩展信息
        public List<GameBean> emoticons;//表情包信息集合
        /**
         * Cached result of parsing groupExpandJson, set on the first getExtendObj call that finds
         * the string non-empty.
         */
        private GroupExpandJson extendObj;

        //extendJson解析后的对象
        public GroupExpandJson getExtendObj() {
            // An empty or null groupExpandJson gives a new default GroupExpandJson on each call,
            // which is not cached. Otherwise the string is parsed once and the cached object is
            // returned from then on.
            if (!FP.empty(groupExpandJson)) {
                if (extendObj != null) {
                    return extendObj;
                } else {
                    extendObj = GsonUtil.fromJson(groupExpandJson, GroupExpandJson.class);
                    return extendObj;
                }
            } else {
                return new GroupExpandJson();
            }
        }

        @Override
        public String toString() {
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
