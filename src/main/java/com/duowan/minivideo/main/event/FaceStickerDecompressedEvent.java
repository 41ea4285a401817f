package com.duowan.minivideo.main.event;

import com.duowan.minivideo.main.expression.ExpressionInfo;

/**
 * An expression's package is unpacked into its folder; shouldUse: it is the one chosen, now in use.
 * Posted on the plugin bus.
 */
public class FaceStickerDecompressedEvent {
    private final boolean shouldUse;
    private final ExpressionInfo expressionExtInfo;

    public FaceStickerDecompressedEvent(boolean shouldUse, ExpressionInfo expressionExtInfo) {
        this.shouldUse = shouldUse;
        this.expressionExtInfo = expressionExtInfo;
    }

    public boolean getShouldUse() {
        return shouldUse;
    }

    public ExpressionInfo getExpressionExtInfo() {
        return expressionExtInfo;
    }
}
