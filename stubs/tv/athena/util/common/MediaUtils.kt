// Stand-in for the tv.athena framework's media utilities: reads a video's size from its file.
package tv.athena.util.common

import android.media.MediaMetadataRetriever

object MediaUtils {
    /** Width and height of the video at path ({0, 0} when it can't be read). */
    @JvmStatic
    fun getVideoSize(path: String?): IntArray {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            val h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            intArrayOf(w, h)
        } catch (e: RuntimeException) {
            intArrayOf(0, 0)
        } finally {
            retriever.release()
        }
    }
}
