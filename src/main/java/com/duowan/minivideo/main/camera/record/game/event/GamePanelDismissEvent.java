package com.duowan.minivideo.main.camera.record.game.event;

/**
 * The game panel closed.
 */
public class GamePanelDismissEvent {
}
