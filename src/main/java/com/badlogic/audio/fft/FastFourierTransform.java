/*
 * Computes a radix-2 Cooley–Tukey FFT of one block of real samples and stores the bin magnitudes
 * for the base analyzer. The constructor requires a power-of-two size. It then precomputes a
 * bit-reversal permutation and twiddle tables. forward windows the input, copies it into realPart
 * and imagPart in bit-reversed order, runs the in-place butterfly stages and lets updateSpectrum
 * turn the result into magnitudes.
 */
package com.badlogic.audio.fft;

public class FastFourierTransform extends SpectrumAnalyzer {

	private float[] sinTable;
	private float[] cosTable;

	private int[] bitReverse;

	public FastFourierTransform(int timeSize, float sampleRate) {
		super(timeSize, sampleRate);

		if ((timeSize & timeSize - 1) != 0)
			throw new IllegalArgumentException("FFT: timeSize must be a power of two.");

		buildBitReverse();
		buildTwiddles();
	}

	@Override
	protected void allocate() {
		this.spectrum = new float[timeSize / 2 + 1];
		this.realPart = new float[timeSize];
		this.imagPart = new float[timeSize];
	}

	private void butterflies() {
		// i is the half-width of the sub-transforms merged in this stage, and the twiddle step
		// angle is -π/i, so only table indexes 1, 2, 4 and so on are ever read.
		for (int i = 1; i < realPart.length; i *= 2) {
			float cos = getCos(i);
			float sin = getSin(i);

			float real = 1;
			float imag = 0;

			for (int j = 0; j < i; j++) {
				for (int k = j; k < realPart.length; k += 2 * i) {
					float re = real * realPart[k + i] - imag * imagPart[k + i];
					float im = imag * realPart[k + i] + real * imagPart[k + i];

					realPart[k + i] = realPart[k] - re;
					imagPart[k + i] = imagPart[k] - im;
					realPart[k] += re;
					imagPart[k] += im;
				}

				float _real = real * cos - imag * sin;
				float _imag = imag * cos + real * sin;
				real = _real;
				imag = _imag;
			}
		}
	}

	public void forward(float[] samples) {
		if (samples.length != this.timeSize)
			throw new IllegalArgumentException(
					"FFT.forward: The length of the passed sample buffer must be equal to timeSize().");

		applyWindow(samples);
		copyBitReversed(samples);
		butterflies();
		updateSpectrum();
	}

	private void buildBitReverse() {
		bitReverse = new int[this.timeSize];

		bitReverse[0] = 0;
		int len = bitReverse.length;

		// Each pass doubles the filled prefix by copying it with half added, so for size 8 the
		// table becomes 0, 4, 2, 6, 1, 5, 3, 7.
		for (int i = 1, half = len >> 1; i < len; i += i, half >>= 1)
			for (int j = 0; j < i; j++)
				bitReverse[j + i] = bitReverse[j] + half;
	}

	private void copyBitReversed(float[] samples) {
		for (int i = 0; i < samples.length; i++) {
			realPart[i] = samples[bitReverse[i]];
			imagPart[i] = 0;
		}
	}

	private float getSin(int i) {
		return sinTable[i];
	}

	private float getCos(int i) {
		return cosTable[i];
	}

	private void buildTwiddles() {
		this.sinTable = new float[this.timeSize];
		this.cosTable = new float[this.timeSize];

		for (int i = 0; i < this.timeSize; i++) {
			sinTable[i] = (float) Math.sin(-(float) Math.PI / i);
			cosTable[i] = (float) Math.cos(-(float) Math.PI / i);
		}
	}
}
