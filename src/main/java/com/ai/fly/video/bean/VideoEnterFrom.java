/*
 * Source-only string annotation listing nine entry-point labels. Lint checks that annotated String
 * values are one of these constants.
 */
package com.ai.fly.video.bean;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation at compile time, so nothing can read it at runtime and
 * only the plain string values remain.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
        VideoEnterFrom.ENTER_FROM_CATEGORY,
        VideoEnterFrom.ENTER_FROM_FAVOR,
        VideoEnterFrom.ENTER_FROM_ME,
        VideoEnterFrom.ENTER_FROM_PUSH,
        VideoEnterFrom.ENTER_FROM_MESSAGE,
        VideoEnterFrom.ENTER_FROM_CUSTOMIZED_EFFECT,
        VideoEnterFrom.ENTER_FROM_POPULAR,
        VideoEnterFrom.ENTER_FROM_STATUS,
        VideoEnterFrom.ENTER_FROM_TMP_COLLECTION_LIST
})
public @interface VideoEnterFrom {

    String ENTER_FROM_CATEGORY = "enter_from_category";

    String ENTER_FROM_FAVOR = "enter_from_favor";

    String ENTER_FROM_ME = "enter_from_me";

    String ENTER_FROM_PUSH = "enter_from_push";

    String ENTER_FROM_MESSAGE = "enter_from_message";

    String ENTER_FROM_CUSTOMIZED_EFFECT = "enter_from_customized_effect";

    String ENTER_FROM_POPULAR = "enter_from_popular";

    String ENTER_FROM_STATUS = "enter_from_status";

    String ENTER_FROM_TMP_COLLECTION_LIST = "enter_from_tmp_collection_List";

}
