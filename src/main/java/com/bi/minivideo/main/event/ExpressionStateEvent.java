/*
 * A final SlyMessage pairing a selected flag with one ExpressionExtInfo. Both are fixed at
 * construction and read through getters that return them unchanged.
 */
package com.bi.minivideo.main.event;

import com.bi.minivideo.main.expression.ExpressionExtInfo;

import tv.athena.core.sly.SlyMessage;

public final class ExpressionStateEvent implements SlyMessage {

    private final boolean selected;

    private final ExpressionExtInfo expression;

    public ExpressionStateEvent(boolean selected, ExpressionExtInfo expression) {
        this.selected = selected;
        this.expression = expression;
    }

    public boolean getSelected() {
        return selected;
    }

    public ExpressionExtInfo getExpression() {
        return expression;
    }
}
