/*
 * Holds an integer range as a start location and a length.
 */
package com.bi.minivideo.main.camera.record.capturebutton

class LocationRange(val location: Int, val length: Int)
