package com.duowan.minivideo.main.camera.edit.view;

import java.util.Stack;

public class ModStack<E> extends Stack<E> {

    private int mMarkMod;

    public void markMod() {
        // Records the current modCount; any later push, pop or clear makes isChanged() return
        // true.
        mMarkMod = modCount;
    }

    public void clearMod() {
        mMarkMod = 0;
    }

    /**
     * Whether the stack was modified since the last markMod().
     */
    public boolean isChanged() {
        return mMarkMod != modCount;
    }

}
