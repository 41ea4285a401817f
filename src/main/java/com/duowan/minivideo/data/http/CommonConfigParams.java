/*
 * Request body holding the config keys to fetch; keys starts as an empty, mutable list.
 */
package com.duowan.minivideo.data.http;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class CommonConfigParams {

    public List<String> keys = new ArrayList<String>();
}
