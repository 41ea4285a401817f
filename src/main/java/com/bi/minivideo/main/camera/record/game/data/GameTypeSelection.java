/*
 * Holds the state of one chosen game group: whether selection is enabled, which is on by default,
 * the group id, the expression type, which defaults to EFFECT, and the group's server data.
 * Callers set each value separately, and getGroupName reads the name from the group data.
 */
package com.bi.minivideo.main.camera.record.game.data;


public class GameTypeSelection {
    /**
     * Starts enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    private int groupId;
    private GroupExpandJson.ExpressionType expressionType = GroupExpandJson.ExpressionType.EFFECT;
    /**
     * Stored separately from groupId; nothing here keeps the two in step.
     */
    private GameData.DataBean groupData;//贴纸组

    public GameTypeSelection() {

    }

    public void setExpressionType(GroupExpandJson.ExpressionType type) {
        expressionType = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupData(GameData.DataBean groupData) {
        this.groupData = groupData;
    }

    /**
     * Returns an empty string when no group data is set; if the group's own name is null, that
     * null is returned.
     */
    public String getGroupName() {
        String name = "";
        if (groupData != null) {
            name = groupData.name;
        }
        return name;
    }
}
