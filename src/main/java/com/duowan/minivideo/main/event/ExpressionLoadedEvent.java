package com.duowan.minivideo.main.event;

import com.duowan.minivideo.main.expression.ExpressionInfo;

import java.util.ArrayList;

/** The expressions of one type are known. Posted on the plugin bus. */
public class ExpressionLoadedEvent {
    private final ArrayList<ExpressionInfo> expressions;
    private final String type;

    public ExpressionLoadedEvent(ArrayList<ExpressionInfo> expressions, String type) {
        this.expressions = expressions;
        this.type = type;
    }

    public ArrayList<ExpressionInfo> getExpressions() {
        return expressions;
    }

    public String getType() {
        return type;
    }
}
