package com.ai.fly.view;

/**
 * One row of a BiMenuDialog: its id, its icon (0 for none) and its text.
 */
public class BiMenuItem {
    public int id;
    public int icon;
    public String text;

    public BiMenuItem(int id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }
}
