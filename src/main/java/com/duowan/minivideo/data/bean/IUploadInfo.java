/*
 * Names the upload id types as int codes: video 1, image 2, wav 3; interface fields are implicitly
 * public static final.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public interface IUploadInfo {
    static final int UPLOAD_IDTYPE_VIDEO = 1;
    static final int UPLOAD_IDTYPE_IMAGE = 2;
    static final int UPLOAD_IDTYPE_WAV = 3;
}
