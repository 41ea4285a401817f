package com.bi.baseapi.service.push;

import android.content.Context;

/**
 * 推送操作服务
 */
public interface IPushService {

    /**
     * 第三方推送初始化操作
     * @param context
     */
    public void init(Context context);
    /**
     * 统计上报 才app 的oncreate中调用,在 init后被调用
     * @param context
     */
    public void onAppCreate( Context context);

    /**
     * 注册友盟推送
     * @param context
     */
    public void registerUmengSdk(Context context);

    /**
     * 推送绑定账号
     * @param alias
     */
    public void bind(String alias);
    /**
     * 推送解绑账号
     * @param alias
     */
    public void unbind(String alias);
}
