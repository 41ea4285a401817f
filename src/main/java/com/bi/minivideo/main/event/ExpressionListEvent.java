/*
 * A final SlyMessage carrying an expression list and a title, both set once in the constructor.
 * The getter returns the stored list itself, not a copy, so changes to it are shared with every
 * holder.
 */
package com.bi.minivideo.main.event;

import com.duowan.minivideo.main.expression.ExpressionInfo;
import java.util.ArrayList;

import tv.athena.core.sly.SlyMessage;

public final class ExpressionListEvent implements SlyMessage {

    private final ArrayList<ExpressionInfo> expressionList;

    private final String title;

    public ExpressionListEvent(ArrayList<ExpressionInfo> expressionList, String title) {
        this.expressionList = expressionList;
        this.title = title;
    }

    public ArrayList<ExpressionInfo> getExpressionList() {
        return expressionList;
    }

    public String getTitle() {
        return title;
    }
}
