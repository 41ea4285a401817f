/*
 * Carries one game resource as parsed from server JSON, with public fields kept under their names
 * so they can be filled by name. Its extra settings arrive as a raw JSON string, which
 * getExpandJsonObj parses on demand into an ItemExpandJson. isDeviceSupport checks such settings
 * against the current device.
 */
package com.bi.minivideo.main.camera.record.game.data;


import com.duowan.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.utils.RecordUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

@DontProguardClass
public class GameBean {
    public int id; //游戏id
    public String operationType;//	操作类型
    public String name;
    public String md5;//	资源包md5值
    public String thumb;
    public String tip;//	使用贴纸条件提示
    public String url;//zipUrl
    public String resourceType;//	资源类型
    public String topicName;//	话题名称
    public String recommendPic;//推荐大图
    public String expandJson;//扩展字段json串

    /**
     * Filled on the first getExpandJsonObj call that finds a non-empty expandJson, and reused
     * after that. A later change to expandJson is not picked up once this is set.
     */
    private ItemExpandJson expandJsonObj; //解析后的expandJson

    //解析出来
    public ItemExpandJson getExpandJsonObj() {
        // An empty or null expandJson yields a new, uncached default object on every call, so
        // callers always get a non-null object in that case.
        if(!FP.empty(expandJson)){
            if(expandJsonObj!=null){
                return expandJsonObj;
            }else{
                expandJsonObj = GsonUtil.fromJson(expandJson, ItemExpandJson.class);
                return expandJsonObj;
            }
        }else{
            return new ItemExpandJson();
        }
    }

    /**
     * A null config counts as supported. Otherwise the answer depends only on the config's
     * dependOnDevice value.
     */
    public static boolean isDeviceSupport(ItemExpandJson config) {
        if(config == null) {
            return true;
        }

        return RecordUtil.isDeviceSupported(config.dependOnDevice);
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
