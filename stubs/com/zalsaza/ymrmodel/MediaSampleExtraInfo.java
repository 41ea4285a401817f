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
}
