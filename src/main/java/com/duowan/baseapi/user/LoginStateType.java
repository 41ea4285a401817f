/*
 * Three login states: not logged in, logging in, logged in.
 */
package com.duowan.baseapi.user;

public enum LoginStateType {
    NotLogin, Logining, Logined
}
