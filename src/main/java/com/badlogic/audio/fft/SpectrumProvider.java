/*
 * Produces one spectrum per call over overlapping windows of decoded audio. Two buffers, each a
 * window long, hold the current block and the next one. currentSample marks where the window
 * starts in the first buffer, and the window is stitched from that buffer's tail and the next
 * one's head.
 */
package com.badlogic.audio.fft;

import com.badlogic.audio.io.MP3Decoder;

/**
 * The spectra of a decoded audio file: one window of sampleWindowSize samples every hopSize
 * samples, optionally smoothed by a window function before the transform.
 */
public class SpectrumProvider {
    private final MP3Decoder decoder;
    private final float[] samples;
    private final float[] nextSamples;
    private final float[] window;
    private final int hopSize;
    private final FastFourierTransform fft;
    private int currentSample;

    public SpectrumProvider(MP3Decoder decoder, int sampleWindowSize, int hopSize, boolean useWindow) {
        // Keeping hopSize no larger than the window keeps currentSample below two windows, so one
        // shift per call is enough.
        if (sampleWindowSize <= 0 || hopSize <= 0 || hopSize > sampleWindowSize) {
            throw new IllegalArgumentException("hopSize must be in 1..sampleWindowSize");
        }
        this.decoder = decoder;
        this.samples = new float[sampleWindowSize];
        this.nextSamples = new float[sampleWindowSize];
        this.window = new float[sampleWindowSize];
        this.hopSize = hopSize;
        // The transform assumes 44100 samples a second.
        this.fft = new FastFourierTransform(sampleWindowSize, 44100);
        if (useWindow) {
            fft.setWindowType(SpectrumAnalyzer.WINDOW_HANN);
        }
        decoder.readSamples(samples);
        decoder.readSamples(nextSamples);
    }

    /** The next window's spectrum, or null when the file has no more samples. */
    public float[] nextSpectrum() {
        if (currentSample >= samples.length) {
            System.arraycopy(nextSamples, 0, samples, 0, samples.length);
            if (decoder.readSamples(nextSamples) == 0) {
                return null;
            }
            currentSample -= samples.length;
        }
        // With size 1024 and hop 512, calls start the window at 0 and then at 512; at 1024 the
        // buffers shift and the window starts at 0 of the new block.
        System.arraycopy(samples, currentSample, window, 0, samples.length - currentSample);
        System.arraycopy(nextSamples, 0, window, samples.length - currentSample, currentSample);
        fft.forward(window);
        currentSample += hopSize;
        return fft.getSpectrum();
    }

    public FastFourierTransform getFFT() {
        return fft;
    }
}
