/*
 * Receives whether undo and redo are currently available whenever the host reports it.
 */
package com.dralavo.davinci.editor.segment;

public interface ISegmentCallback {
        void notifyCanUndoRedoStateChanged(boolean canUndo, boolean canRedo);
}
