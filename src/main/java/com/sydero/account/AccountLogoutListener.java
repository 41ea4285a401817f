package com.sydero.account;

/**
 * 登出状态回调
 */
public interface AccountLogoutListener {
}
