package com.sydero.account;

import com.sydero.account.entity.AccountLoginEntity;
import com.sydero.account.entity.AccountLoginResult;

/**
 * Receives the result of every login, whatever its login type.
 */
public interface AccountLoginListener {

    /**
     * 登录回调
     * @param loginEntity 当前登录对象的信息
     * @param result 登录结果
     */
    void onLoginResult(AccountLoginEntity loginEntity, AccountLoginResult result);
}
