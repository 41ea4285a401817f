/*
 * Shared state and post-processing for spectrum analyzers. A subclass's allocate sizes the
 * spectrum, realPart and imagPart arrays, and its transform fills realPart and imagPart.
 * updateSpectrum then turns them into magnitudes and, depending on averageMode, band averages.
 * frequencyToIndex and getAverageBetween map frequencies in Hz onto spectrum bins.
 */
package com.badlogic.audio.fft;

/**
 * Base class for spectrum analysis class.
 */
public abstract class SpectrumAnalyzer {
	protected float[] spectrum;
	protected float[] averages;
	protected float[] realPart;
	protected float[] imagPart;

	protected int averageMode;
	protected int octaves;
	protected int bandsPerOctave;

	protected int timeSize;
	protected int sampleRate;
	protected float bandWidth;

	protected int windowType;

	SpectrumAnalyzer(int timeSize, float sampleRate) {
		this.timeSize = timeSize;
		this.sampleRate = (int) sampleRate;
		// Equals sampleRate / timeSize, the spacing of bins in Hz; 44100 Hz over 1024 samples
		// gives about 43.07.
		this.bandWidth = (2f / timeSize) * ((float) this.sampleRate / 2f);
		resetAverages();
		// Runs after timeSize and sampleRate are set so the subclass can size its arrays from
		// them.
		allocate();
		this.windowType = WINDOW_RECTANGULAR;
	}

	protected void updateSpectrum() {
		for (int i = 0; i < spectrum.length; i++) {
			spectrum[i] = (float) Math.sqrt(realPart[i] * realPart[i] + imagPart[i] * imagPart[i]);
		}

		if (averageMode == 2) {
			int avgWidth = spectrum.length / averages.length;
			for (int i = 0; i < averages.length; i++) {
				float avg = 0;
				int j = 0;
				for (; j < avgWidth; j++) {
					int offset = j + i * avgWidth;
					if (offset < spectrum.length) {
						avg += spectrum[offset];
					} else {
						break;
					}
				}
				avg /= j + 1;
				averages[i] = avg;
			}
		} else if (averageMode == 3) {
			for (int i = 0; i < octaves; i++) {
				float lowFreq;
				if (i == 0) {
					lowFreq = 0;
				} else {
					lowFreq = (float) (sampleRate / 2) / (float) Math.pow(2, octaves - i);
				}
				float hiFreq = (float) (sampleRate / 2) / (float) Math.pow(2, octaves - i - 1);
				float bandWidth = (hiFreq - lowFreq) / (float) bandsPerOctave;
				for (int j = 0; j < bandsPerOctave; j++) {
					averages[j + i * bandsPerOctave] = getAverageBetween(lowFreq, lowFreq + bandWidth);
					lowFreq += bandWidth;
				}
			}
		}
	}

	public void resetAverages() {
		averages = new float[0];
		// Mode 4 matches neither branch of updateSpectrum, so only magnitudes are computed.
		averageMode = 4;
	}

	public void setWindowType(int type) {
		if (type < 0 || type > WINDOW_HANN) {
			throw new IllegalArgumentException("Invalid window type.");
		}
		this.windowType = type;
	}

	protected void applyWindow(float[] samples) {
		if (windowType == WINDOW_RECTANGULAR) {
			return;
		}

		switch (windowType) {
		case WINDOW_HANN:
			applyHann(samples);
		}
	}

	protected void applyHann(float[] samples) {
		for (int i = 0; i < samples.length; i++) {
			// Hann weight applied in place, so the caller's sample buffer is changed.
			samples[i] *= 0.5f - 0.5f * Math.cos((2 * (float) Math.PI * i) / (samples.length - 1));
		}
	}

	public float getBandWidth() {
		return bandWidth;
	}

	public int frequencyToIndex(float frequency) {
		if (frequency < getBandWidth() / 2f) {
			return 0;
		}

		if (frequency > sampleRate / 2 - getBandWidth() / 2f) {
			return spectrum.length - 1;
		}

		float fraction = frequency / (float) sampleRate;
		// With 1024 samples at 44100 Hz, 1000 Hz gives 1024 × 0.02268 ≈ 23.2, rounded to bin 23.
		int i = Math.round(timeSize * fraction);

		return i;
	}

	public float getAverageBetween(float startFreq, float endFreq) {
		int lowBound = frequencyToIndex(startFreq);
		int hiBound = frequencyToIndex(endFreq);
		float avg = 0;
		for (int i = lowBound; i <= hiBound; i++) {
			avg += spectrum[i];
		}
		avg /= (hiBound - lowBound + 1);
		return avg;
	}

	public float[] getSpectrum() {
		return spectrum;
	}

	protected abstract void allocate();

	public static final int WINDOW_RECTANGULAR = 0;
	public static final int WINDOW_HANN = 1;
}
