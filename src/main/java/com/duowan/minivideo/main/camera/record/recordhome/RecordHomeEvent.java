package com.duowan.minivideo.main.camera.record.recordhome;

/** The record home's exit animation ended: the record controls take over the screen. */
public class RecordHomeEvent {
}
