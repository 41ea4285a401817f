/*
 * Source-retained string annotation of seven preview-source labels. Lint checks annotated String
 * parameters and fields against it.
 */
package com.ai.fly.video.bean;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Being SOURCE-retained, it is invisible to reflection; callers only ever handle the plain
 * constant strings.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
        VideoPreviewFrom.SOURCE_FROM_CATEGORY,
        VideoPreviewFrom.SOURCE_FROM_FAVOR,
        VideoPreviewFrom.SOURCE_FROM_ME,
        VideoPreviewFrom.SOURCE_FROM_SINGLE,
        VideoPreviewFrom.SOURCE_FROM_POPULAR,
        VideoPreviewFrom.SOURCE_FROM_CUSTOM_TMP,
        VideoPreviewFrom.SOURCE_FROM_CUSTOMIZED_EFFECT
})
public @interface VideoPreviewFrom {

    String SOURCE_FROM_CATEGORY = "source_from_category";

    String SOURCE_FROM_FAVOR = "source_from_favor";

    String SOURCE_FROM_ME = "source_from_me";

    String SOURCE_FROM_SINGLE = "source_from_single";

    String SOURCE_FROM_POPULAR = "source_from_popular";

    String SOURCE_FROM_CUSTOM_TMP = "source_from_custom_tmp";

    String SOURCE_FROM_CUSTOMIZED_EFFECT = "source_from_customized_effect";

}
