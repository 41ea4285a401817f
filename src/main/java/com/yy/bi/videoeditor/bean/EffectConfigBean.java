/*
 * Loads effect settings from an "effectconfig.conf" JSON file in a resource directory into public
 * fields. If parsing yields null, a bean with default field values is returned instead.
 */
package com.yy.bi.videoeditor.bean;

import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.utils.JsonUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class EffectConfigBean implements Serializable {
    public int voiceChangeMode;

    public int supportSeeking;

    public List<String> effectList;

    public List<Integer> effectTypeList;



    /**
     * resPath is joined to the file name with the platform separator.
     */
    public static   EffectConfigBean beanWithDirectory(String resPath){

        String effectJsonStr = BitmapSaveUtil.readFile(resPath + File.separator + "effectconfig.conf");
        EffectConfigBean configBean = JsonUtil.fromJson(effectJsonStr, EffectConfigBean.class);
        if(configBean==null){
            configBean = new EffectConfigBean();
        }
        return configBean;
    }
}
