package com.duowan.baseapi.service.splash;

import com.duowan.baseapi.service.ILifecycleService;

/**
 * 启动页面
 **/
public interface ISplashService extends ILifecycleService {

    /**
     * 显示启动页面
     */
    void showSplash();

}
