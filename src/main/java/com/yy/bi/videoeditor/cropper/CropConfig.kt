/*
 * Carries the crop settings, which are the input paths, the clip points, whether to use the
 * hardware decoder and whether to strip audio, in one value that is built step by step through
 * `Builder`.
 */
package com.yy.bi.videoeditor.cropper

class CropConfig(
    val inputList: List<String>,
    /**
     * 裁切list
     */
    val clipList: List<Long>,
    /**
     * 是否使用硬解
     */
    val enableDecoder: Boolean,
    /**
     * 是否删除音频
     */
    val removeAudio: Boolean
) {

    /**
     * Unset fields keep these defaults: empty lists, the decoder enabled and audio kept.
     */
    class Builder(
        private var inputList: List<String> = mutableListOf(),
        private var clipList: List<Long> = mutableListOf(),
        private var enableDecoder: Boolean = true,
        private var removeAudio: Boolean = false
    ) {


        fun setInputList(inputList: List<String>): Builder {
            this.inputList = inputList
            return this
        }

        fun setClipList(clipList: List<Long>): Builder {
            this.clipList = clipList
            return this
        }

        fun setEnableDecoder(enableDecoder: Boolean): Builder {
            this.enableDecoder = enableDecoder
            return this
        }

        fun setRemoveAudio(removeAudio: Boolean): Builder {
            this.removeAudio = removeAudio
            return this
        }

        /**
         * The lists are passed by reference, so later changes to a list given to a setter show up
         * in the built config.
         */
        fun build() = CropConfig(inputList, clipList, enableDecoder, removeAudio)
    }
}
