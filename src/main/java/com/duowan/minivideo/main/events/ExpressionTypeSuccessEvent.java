package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.expression.ExpressionTypeInfo;

import java.util.ArrayList;

/** The expression types (the panel's tabs) came from the server. Posted on the plugin bus. */
public class ExpressionTypeSuccessEvent {
    private final ArrayList<ExpressionTypeInfo> types;

    public ExpressionTypeSuccessEvent(ArrayList<ExpressionTypeInfo> types) {
        this.types = types;
    }

    public ArrayList<ExpressionTypeInfo> getTypes() {
        return types;
    }
}
