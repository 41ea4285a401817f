package com.dorvarex.callme.videobeauty.download

/**
 * How soon a download should run, next to the others.
 */
enum class Priority { LOW, NORMAL, HIGH }
