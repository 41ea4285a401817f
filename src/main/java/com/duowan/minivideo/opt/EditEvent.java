package com.duowan.minivideo.opt;

import com.bi.minivideo.opt.BaseEntity;

/** A recording draft (its stored entity) went on to the editor. */
public class EditEvent {
    public final BaseEntity draft;

    public EditEvent(BaseEntity draft) {
        this.draft = draft;
    }
}
