/*
 * Immutable record pairing a label string with a start and end index, fixed at construction.
 */
package com.bi.minivideo.main.camera.localvideo;

public class ClipLabel {
    public final int startIndex;
    public final int endIndex;
    public final String label;
    public ClipLabel(int startIndex, int endIndex, String label) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.label = label;
    }
}
