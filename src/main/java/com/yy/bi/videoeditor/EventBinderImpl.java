package com.yy.bi.videoeditor;

/**
 * Hears the template editor's edit state: editing started or stopped, and editing finished.
 */
public abstract class EventBinderImpl {
    public abstract void onEditStateChanged(boolean editing);

    public abstract void onEditFinished();
}
