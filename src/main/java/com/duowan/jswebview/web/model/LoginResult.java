/*
 * Plain data holder with a single public integer field named result.
 */
package com.duowan.jswebview.web.model;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class LoginResult {
    public int result;
}
