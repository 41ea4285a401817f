package com.yy.bimodule.music.bean;

/**
 * One tab of the chooser: the category's type (its list's key) and its title.
 */
public class MusicCategory {
    private final int type;
    private final String name;

    public MusicCategory(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
