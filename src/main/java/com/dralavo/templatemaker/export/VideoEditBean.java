/*
 * Edit inputs: video and audio paths, volume defaulting to 1, speed to 0.
 */
package com.dralavo.templatemaker.export;

public class VideoEditBean {
    public String videoPath;
    public String audioPath;
    public float volume = 1.0f;
    public float speed = 0.0f;
}
