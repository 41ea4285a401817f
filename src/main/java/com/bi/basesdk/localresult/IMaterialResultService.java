/*
 * Declares two overloads for launching a local video result: one from an Activity with a material
 * item and entry source, one from a Context with a video file, music and material id.
 */
package com.bi.basesdk.localresult;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.mediaprocessing.bean.MusicBean;

@Keep
public interface IMaterialResultService {

    void launchLocalVideoResult(Activity activity, MaterialItem materialItem, String enterFrom);

    void launchLocalVideoResult(Context context, String videoFile, MusicBean musicBean, String materialId);
}
