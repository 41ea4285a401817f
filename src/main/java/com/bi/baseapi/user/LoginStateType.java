package com.bi.baseapi.user;

/**
 * The login state a LoginStateMessage carries.
 */
public enum LoginStateType {
    NotLogin,
    Logined
}
