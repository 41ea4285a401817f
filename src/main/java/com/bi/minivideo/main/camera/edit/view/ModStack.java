/*
 * A Stack that reports whether it changed structurally since markMod saved the inherited modCount.
 * clearMod resets the saved mark to zero.
 */
package com.bi.minivideo.main.camera.edit.view;

import java.util.Stack;

public class ModStack<E> extends Stack<E> {

    private int mMarkMod;

    public void markMod() {
        mMarkMod = this.modCount;
    }

    public void clearMod() {
        mMarkMod = 0;
    }

    public boolean isChanged() {
        return this.modCount != mMarkMod;
    }
}
