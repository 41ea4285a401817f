/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.bi.minivideo.camera.media;

public class CameraMediaHelper {
}
