package com.duowan.minivideo.main.camera.record.game.event;

/**
 * The game chosen changed (or none is chosen now): every page of the game panel redraws its cells.
 */
public class SelectUpdateEvent {
}
