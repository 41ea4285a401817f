/*
 * Smooths a list with a centered moving average scaled by gain. Windows shrink at the ends, so [1,
 * 2, 3] with size 3 and gain 1 gives [1.5, 2, 2.5].
 */
package com.badlogic.audio.fft;

import java.util.ArrayList;
import java.util.List;

public class MovingAverageFilter {
	private final int windowSize;
	private final float gain;

	public MovingAverageFilter(int windowSize, float gain) {
		this.windowSize = windowSize;
		this.gain = gain;
	}

	public List<Float> smooth(List<Float> buffer) {
		List<Float> work = new ArrayList<Float>(buffer.size());
		for (int i = 0; i < buffer.size(); i++) {
			int start = Math.max(0, i - windowSize / 2);
			int end = Math.min(buffer.size() - 1, i + windowSize / 2);
			float sum = 0f;
			for (int j = start; j <= end; j++) {
				sum += buffer.get(j);
			}
			work.add((sum / (end - start + 1)) * gain);
		}
		return work;
	}
}
