package com.duowan.minivideo.main.events;

/** The recording finished; screens opened for it close. Posted on the plugin bus. */
public class CameraRecordFinishEvent {
}
