package com.duowan.minivideo.main.camera.record.game.data;

/**
 * A tab of the game panel: a group of the server's game list, and whether its tab is the one
 * selected.
 */
public class GameTypeData {
    private final int typeId;
    private final String name;
    private boolean selected;

    public GameTypeData(int typeId, String name) {
        this.typeId = typeId;
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
