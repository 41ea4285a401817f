package com.bi.baseapi.service.share.wrapper;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;

import java.util.HashMap;

/**
 * 分享回调
 */
public interface BasePlatformActionListener {

    /**
     * 分享成功回调方法
     *
     * @param platformData 第三方登录数据
     * @param stringObjectHashMap 返回数据
     */
    void onComplete(PlatformData platformData, HashMap<String, Object> stringObjectHashMap);

    /**
     * 分享错误回调方法
     *
     * @param def 分享平台
     * @param throwable 异常信息
     */
    void onError(PlatformDef def, Throwable throwable);

    /**
     * 分享取消回调方法
     *
     * @param def 分享平台
     */
    void onCancel(PlatformDef def);
}
