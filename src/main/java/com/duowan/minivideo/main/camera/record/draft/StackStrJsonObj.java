/*
 * Holds one string stack as a JSON conversion object.
 */
package com.duowan.minivideo.main.camera.record.draft;

import com.yy.mobile.util.DontProguardClass;

import java.util.Stack;

/**
 * <p> 对应转换的json对象 </p>
 *
 */
@DontProguardClass
public class StackStrJsonObj {

    public Stack<String> stackValue;
}
