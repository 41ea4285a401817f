package com.bi.musicstore.music;

/** Told when the music clip dialog goes away. */
public interface DialogDismissListener {
    void onDisMiss();
}
