/*
 * Declares an empty public class with no fields or methods.
 */
package com.badlogic.audio.fft;

public class FftHelper {
}
