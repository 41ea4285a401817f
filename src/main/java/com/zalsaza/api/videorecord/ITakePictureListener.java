/*
 * Callbacks for one picture capture: thumbnail and picture paths with int results, plus face
 * detection data.
 */
package com.zalsaza.api.videorecord;

import com.zalsaza.facedetection.result.FaceDetectResult;

public interface ITakePictureListener {
    void onTakenThumbnailPicture(int result, String thumbnailPicturePath);
    void onTakenFacePoint(FaceDetectResult faceDetectResult);
    void onTakenPicture(int result, String picturePath);
}
