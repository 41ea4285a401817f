package com.bi.minivideo.main.camera.statistic

data class HiidoParams(
    var draftId: Long = 0,
    var from: Int = 0
) {

    // Maps the caller's source value to the value that gets reported
    @JvmName("updateFrom")
    fun setFrom(from: Int) {
        // Example: 1 is stored as 2, 3 as 1, and any other value, 0 included, as 99.
        when (from) {
            1 -> this.from = 2
            3 -> this.from = 1
            else -> this.from = 99
        }
    }
}
