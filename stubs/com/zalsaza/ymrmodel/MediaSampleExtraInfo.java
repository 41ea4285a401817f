// Stand-in for the ymr video SDK (com.zalsaza, not served): extra data carried with a media sample.
package com.zalsaza.ymrmodel;

public class MediaSampleExtraInfo {
    private byte[] rhythmFrequencyData;

    public void setRhythmFrequencyData(byte[] data) {
        this.rhythmFrequencyData = data;
    }

    public byte[] getRhythmFrequencyData() {
        return rhythmFrequencyData;
    }

    private float rhythmQuality;
    private float rhythmStrengthRatio;
    private float rhythmSmoothRatio;

    public void setRhythmQuality(float quality) {
        this.rhythmQuality = quality;
    }

    public float getRhythmQuality() {
        return rhythmQuality;
    }

    public void setRhythmStrengthRatio(float ratio) {
        this.rhythmStrengthRatio = ratio;
    }

    public float getRhythmStrengthRatio() {
        return rhythmStrengthRatio;
    }

    public void setRhythmSmoothRatio(float ratio) {
        this.rhythmSmoothRatio = ratio;
    }

    public float getRhythmSmoothRatio() {
        return rhythmSmoothRatio;
    }
}
