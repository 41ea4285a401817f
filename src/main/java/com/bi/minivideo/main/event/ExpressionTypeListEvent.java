/*
 * A final SlyMessage wrapping a list of expression types. The getter returns the same list
 * reference that was passed to the constructor.
 */
package com.bi.minivideo.main.event;

import com.duowan.minivideo.main.expression.ExpressionTypeInfo;
import java.util.ArrayList;

import tv.athena.core.sly.SlyMessage;

public final class ExpressionTypeListEvent implements SlyMessage {

    private final ArrayList<ExpressionTypeInfo> typeList;

    public ExpressionTypeListEvent(ArrayList<ExpressionTypeInfo> typeList) {
        this.typeList = typeList;
    }

    public ArrayList<ExpressionTypeInfo> getTypeList() {
        return typeList;
    }
}
