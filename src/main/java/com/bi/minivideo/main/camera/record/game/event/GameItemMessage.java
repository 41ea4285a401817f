/*
 * SlyMessage event with one public GameItem field, which the sender assigns after construction.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import tv.athena.core.sly.SlyMessage;

public class GameItemMessage implements SlyMessage {
    public GameItem gameItem;
}
