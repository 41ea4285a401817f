package com.dralavo.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 登录信息
 *
 */
public interface ILoginProvider extends IProvider {

    /**
     * 获取当前登录用户的 token
     * @return token
     */
    String getToken();

    /**
     * 获取当前登录用户的 UID
     * @return uid
     */
    long getUid();

    /**
     * 获取用户唯一标识
     * @return guid
     */
    String getGuid();

    /**
     * 获取UA
     * @return UA
     */
    String getUA();

    /**
     * 获取当前用户国家
     * @return 国家
     */
    String getCountry();

    /**
     * appVer
     * @return appVer
     */
    String getVersion();
}
