package com.dralavo.venus;

import android.graphics.Bitmap;

/**
 * Face detection and image segmentation (person, hair, head, sky) of the Venus engine.
 */
public interface VenusService {
    boolean initVenusFaceDetectVideo();

    int initVenusSegmentImage(String challengeFolder);

    Bitmap processImgForVenus(int venusId, int width, int height, byte[] rgb);

    Bitmap getHairBmp(int w, int h, byte[] rgbData);

    Bitmap removeBackground(Bitmap bitmap);

    Bitmap fetchHair(Bitmap bitmap);

    Bitmap fetchHead(Bitmap bitmap);

    Object detectFaceData(String rgbaPath, String... paths);

    Bitmap fetchSky(Bitmap bitmap);
}
