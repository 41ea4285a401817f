package com.yy.socialplatform;

/**
 * What to hand to the system share sheet: type 0 is text, 1 an image file, 3 a video file; the
 * text goes along with any of them, and packageName, when set, picks the receiving app.
 */
public class ShareItem {
    public int type;
    public String text;
    public String imagePath;
    public String videoPath;
    public String packageName;
}
