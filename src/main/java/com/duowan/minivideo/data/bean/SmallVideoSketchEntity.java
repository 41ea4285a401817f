/*
 * Pairs a DraftInfo with a cover URL and a selection flag that starts false.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.draft.DraftInfo;

public class SmallVideoSketchEntity {
    public String mCoverUrl;
    public DraftInfo sketchInfo;
    public boolean isSelected;

    public SmallVideoSketchEntity() {
        isSelected = false;
    }
}
