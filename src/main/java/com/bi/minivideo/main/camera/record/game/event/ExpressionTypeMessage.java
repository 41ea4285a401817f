/*
 * SlyMessage event carrying an expression type, read through getExpressionType. The EFFECT
 * initializer is always replaced by the constructor argument.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import tv.athena.core.sly.SlyMessage;

public class ExpressionTypeMessage implements SlyMessage {
    private GroupExpandJson.ExpressionType expressionType = GroupExpandJson.ExpressionType.EFFECT;
    public ExpressionTypeMessage(GroupExpandJson.ExpressionType type) {
        this.expressionType = type;
    }

    public GroupExpandJson.ExpressionType getExpressionType() {
        return expressionType;
    }
}
