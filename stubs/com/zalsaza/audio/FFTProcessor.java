// Stand-in for the ymr video SDK (com.zalsaza, not served): amplitude spectrum of 16-bit PCM audio.
package com.zalsaza.audio;

public class FFTProcessor {
    private int size = 1024;
    private boolean normalize;
    private float[] window = new float[size];
    private int filled;

    public void a(int fftSize) {
        size = fftSize;
        window = new float[size];
        filled = 0;
    }

    public void a(boolean normalize) {
        this.normalize = normalize;
    }

    /** Feeds little-endian 16-bit PCM; the channels are mixed down. */
    public void a(byte[] pcm, int offset, int length, int channels) {
        int frameBytes = 2 * Math.max(1, channels);
        for (int i = offset; i + frameBytes <= offset + length; i += frameBytes) {
            float sum = 0;
            for (int c = 0; c < frameBytes; c += 2) {
                sum += (short) ((pcm[i + c] & 0xff) | (pcm[i + c + 1] << 8)) / 32768f;
            }
            System.arraycopy(window, 1, window, 0, size - 1);
            window[size - 1] = sum / (frameBytes / 2);
            filled = Math.min(size, filled + 1);
        }
    }

    /** Writes the magnitude of the first count frequency bins of the last window. */
    public void a(float[] out, int count) {
        int bins = Math.min(count, size / 2);
        for (int k = 0; k < bins; k++) {
            double re = 0, im = 0;
            for (int t = 0; t < size; t++) {
                double angle = 2 * Math.PI * k * t / size;
                re += window[t] * Math.cos(angle);
                im -= window[t] * Math.sin(angle);
            }
            double mag = Math.sqrt(re * re + im * im);
            out[k] = (float) (normalize ? Math.min(1.0, mag * 2 / size) : mag);
        }
    }

    public void setFftSize(int fftSize) {
        a(fftSize);
    }

    public void setNormalize(boolean normalize) {
        a(normalize);
    }

    public void process(byte[] pcm, int offset, int length, int channels) {
        a(pcm, offset, length, channels);
    }

    public void getSpectrum(float[] out, int count) {
        a(out, count);
    }

    public void release() {
        b();
    }

    public void b() {
        window = new float[size];
        filled = 0;
    }
}
