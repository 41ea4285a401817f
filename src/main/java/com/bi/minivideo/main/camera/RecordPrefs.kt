/*
 * Reads the saved camera beauty intensities and the record and edit filter names from CommonPref.
 * It returns them as one read-only RecordSettings snapshot, and each call reads the preferences
 * again.
 */
package com.bi.minivideo.main.camera

import com.yy.mobile.util.pref.CommonPref

object RecordPrefs {
    class RecordSettings(
        val recordBeautyIntensity: Float,
        val recordThinFaceIntensity: Float,
        val recordBigEyeIntensity: Float,
        val recordFilterName: String,
        val editFilterName: String
    )

    fun loadSettings(): RecordSettings {
        /**
         * If the key is absent the result is -1.0f, so a caller can tell an intensity that was
         * never saved from a saved 0.0f. The filter names use "" the same way.
         */
        val beautyIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_BEAUTY_INTENSITY", -1.0f)
        val thinFaceIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_THIN_FACE_INTENSITY", -1.0f)
        val bigEyeIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_BIG_EYE_INTENSITY", -1.0f)
        val recordFilterName = CommonPref.instance().getString("LEGACY_RECORD_FILTER_NAME", "")
        /**
         * Keep this key string exactly as written, or values already saved under it can no longer
         * be read.
         */
        val editFilterName = CommonPref.instance().getString("LEGACY_EIDT_FILTER_NAME", "")
        return RecordSettings(
            recordBeautyIntensity = beautyIntensity,
            recordThinFaceIntensity = thinFaceIntensity,
            recordBigEyeIntensity = bigEyeIntensity,
            recordFilterName = recordFilterName,
            editFilterName = editFilterName
        )
    }
}
