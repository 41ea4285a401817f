package com.duowan.minivideo.main.camera.record.event;

/** The record screen went back to its home (entry) state. */
public class SwitchHomeEvent {
}
