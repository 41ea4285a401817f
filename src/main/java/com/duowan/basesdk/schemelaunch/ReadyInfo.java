/*
 * Holds a single package-private boolean flag and has no other behaviour.
 */
package com.duowan.basesdk.schemelaunch;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ReadyInfo {
    boolean flag;
}
