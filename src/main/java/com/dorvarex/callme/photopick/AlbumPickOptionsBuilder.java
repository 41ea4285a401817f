package com.dorvarex.callme.photopick;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The options of an album pick: how many photos and how large each may be, what the done button says, what is
 * already chosen, and whether several may be chosen.
 */
public class AlbumPickOptionsBuilder {

    private final Bundle options = new Bundle();

    public AlbumPickOptionsBuilder setMaxCount(int maxCount) {
        options.putInt("max_count", maxCount);
        return this;
    }

    public AlbumPickOptionsBuilder setMaxSize(int maxSize) {
        options.putInt("max_size", maxSize);
        return this;
    }

    public AlbumPickOptionsBuilder setDoneButtonText(String text) {
        options.putString("done_text", text);
        return this;
    }

    public AlbumPickOptionsBuilder setSelectedPaths(ArrayList<String> paths) {
        options.putStringArrayList("selected_paths", paths);
        return this;
    }

    public AlbumPickOptionsBuilder setMultiSelect(boolean multiSelect) {
        options.putBoolean("multi_select", multiSelect);
        return this;
    }

    public Bundle build() {
        return new Bundle(options);
    }
}
