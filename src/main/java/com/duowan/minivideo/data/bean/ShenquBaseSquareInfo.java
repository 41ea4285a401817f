/*
 * Empty abstract base class with no members, which ShenquSquareInfo extends.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class ShenquBaseSquareInfo {
}
