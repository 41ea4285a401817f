/*
 * Holds fixed settings for image resizing, built through Builder. ResizeImageTask reads only
 * resizeQuality and outputImageType: quality 1, 2 or 3 selects a 540, 720 or 1080 target, and
 * output type 4 selects PNG for the 540 and 720 cases. The two source-retained annotations have no
 * members and only mark which Long parameters these codes belong to.
 */
package com.bi.minivideo.main.camera.localvideo.resize

class MediaResizeConfig(
        threadMax: Int, @ResizeQuality resizeQuality: Long, @OutputImageType outputImageType: Long) {
    private val threadMax: Int
    private val resizeQuality: Long
    private val outputImageType: Long

    @Retention(AnnotationRetention.SOURCE)
    annotation class ResizeQuality

    @Retention(AnnotationRetention.SOURCE)
    annotation class OutputImageType

    init {
        this.threadMax = threadMax
        this.resizeQuality = resizeQuality
        this.outputImageType = outputImageType
    }


    fun getResizeQuality(): Long {
        return resizeQuality
    }

    fun getOutputImageType(): Long {
        return outputImageType
    }

    class Builder {
        private var threadMax: Int
        private var resizeQuality: Long
        private var outputImageType: Long

        fun setThreadMax(threadMax: Int): Builder {
            this.threadMax = threadMax
            return this
        }

        fun setResizeQuality(resizeQuality: Long): Builder {
            this.resizeQuality = resizeQuality
            return this
        }

        fun setOutputImageType(outputImageType: Long): Builder {
            this.outputImageType = outputImageType
            return this
        }

        constructor(threadMax: Int, resizeQuality: Long, outputImageType: Long) {
            this.threadMax = threadMax
            this.resizeQuality = resizeQuality
            this.outputImageType = outputImageType
        }

        /**
         * Defaults are threadMax 1, quality 1 and output type 4, which ResizeRunnable turns into a
         * 540 target written as PNG.
         */
        constructor() : this(1, 1L, 4L) {}

        /**
         * Each call makes a new config from the current values, so later setter calls do not touch
         * configs already built.
         */
        fun build(): MediaResizeConfig {
            return MediaResizeConfig(threadMax, resizeQuality, outputImageType)
        }

        /**
         * Builders compare by their three settings, and hashCode mixes the same fields with a 31
         * multiplier, so equal builders hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Builder) return false
            val builder = other as Builder?
            return threadMax == builder!!.threadMax && resizeQuality == builder.resizeQuality && outputImageType == builder.outputImageType
        }

        override fun hashCode(): Int {
            var result = threadMax
            result = 31 * result + resizeQuality.hashCode()
            result = 31 * result + outputImageType.hashCode()
            return result
        }

        override fun toString(): String {
            return ("MediaResizeConfigBuilder(threadMax=" + threadMax + ", resizeQuality=" + resizeQuality
                    + ", outputImageType=" + outputImageType + ")")
        }

    }

    companion object
}
