package com.bi.minivideo.draft.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Sent on the Sly bus when drafts are added or removed: the draft ids, what happened to them
 * (action/type, or changeType/changeSource for a delete from the draft list).
 */
public class DraftChangedEvent implements SlyMessage {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;
    public static final int TYPE_DRAFT = 1;
    public static final int CHANGE_DELETE = 1;
    public static final int SOURCE_DELETE = 1;

    public long[] draftIds;
    public int action;
    public int type;
    public int changeType;
    public int changeSource;
}
