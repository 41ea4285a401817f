/*
 * A final SlyMessage holding one visibility flag, fixed at construction and read through
 * getVisible.
 */
package com.bi.minivideo.main.event;

import tv.athena.core.sly.SlyMessage;

public final class ExpressionVisibilityEvent implements SlyMessage {

    private final boolean visible;

    public ExpressionVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
