/*
 * Source-retained int constant set for moment types; its only value is LOCAL_VIDEO, which is -1.
 */
package com.ai.fly.video.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ MomentType.LOCAL_VIDEO })
public @interface MomentType {

    int LOCAL_VIDEO = -1;

}
