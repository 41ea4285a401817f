/*
 * A game or effect entry from the server. Its extra options arrive as the JSON string expandJson,
 * which getExpandJsonObj parses into ItemExpandJson when first asked and then caches.
 * isDeviceSupport turns that parsed object's dependOnDevice into a yes or no.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.duowan.utils.JsonUtils;
import com.bi.minivideo.utils.RecordUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

/**
 *  游戏类
 */
@DontProguardClass
public class GameBean {

    //素材类ID
    public int id;
    //素材操作类型
    public String operationType;
    //素材名称
    public String name;
    //素材MD5码
    public String md5;
    //素材缩略图
    public String thumb;
    //动效提示
    public String tip;
    //素材资源包
    public String url;
    //素材类型
    public String resourceType;
    public String topicName;
    public String recommendPic;
    public String expandJson;

    private ItemExpandJson expandJsonObj;

    public ItemExpandJson getExpandJsonObj() {
        // An empty expandJson gives a fresh default object on each call, and nothing is cached.
        if (FP.empty(expandJson)) return new ItemExpandJson();

        // Once parsed, the cached object is returned even if expandJson is later reassigned.
        if (expandJsonObj != null) return expandJsonObj;

        expandJsonObj = JsonUtils.fromJson(expandJson, ItemExpandJson.class);
        return expandJsonObj;


    }

    public static boolean isDeviceSupport(ItemExpandJson expandJson) {
        // Missing options count as supported. Otherwise RecordUtil decides from dependOnDevice.
        if (expandJson == null) return true;
        return RecordUtil.isDeviceSupported(expandJson.dependOnDevice);
    }

    @Override
    public String toString() {
        return "GameBean{" +
                "id=" + id +
                ", operationType='" + operationType + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tip='" + tip + '\'' +
                ", url='" + url + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", topicName='" + topicName + '\'' +
                ", recommendPic='" + recommendPic + '\'' +
                ", expandJson='" + expandJson + '\'' +
                '}';
    }
}
