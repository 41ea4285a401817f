/*
 * A final SlyMessage carrying a name and a GroupExpandJson.ExpressionType. Both are set once in
 * the constructor and returned unchanged by the getters.
 */
package com.bi.minivideo.main.event;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import tv.athena.core.sly.SlyMessage;

public final class ExpressionTypeSelectedEvent implements SlyMessage {

    private final String name;

    private final GroupExpandJson.ExpressionType type;

    public ExpressionTypeSelectedEvent(String name, GroupExpandJson.ExpressionType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public GroupExpandJson.ExpressionType getType() {
        return type;
    }
}
