/*
 * Public holder pairing an integer result code with an error string.
 */
package com.duowan.minivideo.subscribe;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class FollowResult {
    public int result;
    public String error;
}
