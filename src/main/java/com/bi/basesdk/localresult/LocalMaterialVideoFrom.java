/*
 * Source-retained annotation: the annotation is discarded at compile time, while its two
 * entry-source string constants stay usable as plain constants.
 */
package com.bi.basesdk.localresult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LocalMaterialVideoFrom {
    public final static String ENTER_FROM_LOCAL_VIDEO = "enter_from_local_video";
    public final static String ENTER_FROM_SHOOT = "enter_from_shoot";
}
