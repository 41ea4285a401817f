package com.duowan.minivideo.main.camera.record.game.event;

/**
 * The game panel opened over the record screen.
 */
public class GamePanelShowEvent {
}
