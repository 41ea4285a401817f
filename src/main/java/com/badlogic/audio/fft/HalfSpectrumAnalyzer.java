/*
 * Analyzer whose spectrum, real and imaginary arrays all get timeSize/2 + 1 entries; its
 * constructor passes size 0, so each array gets one entry.
 */
package com.badlogic.audio.fft;

public class HalfSpectrumAnalyzer extends SpectrumAnalyzer {

	@Override
	protected void allocate() {
		this.spectrum = new float[timeSize/2 + 1];
		this.realPart = new float[timeSize/2 + 1];
		this.imagPart = new float[timeSize/2 + 1];
	}

	protected HalfSpectrumAnalyzer() {
		super(0, 0f);
	}
}
