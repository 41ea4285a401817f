/*
 * SlyMessage event holding its own list of strings. The constructor clears the field's list and
 * copies the argument's elements into it, so later changes to the caller's list do not show here.
 */
package com.bi.minivideo.main.camera.record.game.event;

import java.util.ArrayList;

import tv.athena.core.sly.SlyMessage;

public class StringListMessage implements SlyMessage {
    public ArrayList<String> names = new ArrayList<String>();
    public boolean checked = false;
    public StringListMessage(ArrayList<String> names) {
        this.names.clear();
        this.names.addAll(names);
        checked = checked;
    }
}
