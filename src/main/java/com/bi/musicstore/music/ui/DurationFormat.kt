/*
 * Turns a track's duration, treated as milliseconds, into zero-padded minutes and seconds rounded
 * to the nearest second.
 */
package com.bi.musicstore.music.ui

import com.bi.musicstore.music.MusicStoreInfoData

fun MusicStoreInfoData.getDurationFormat(): String{
  // Adding 500 rounds half-seconds up, so 61500 becomes 62 seconds and prints "01:02".
  return "%02d:%02d".format((musicDuration + 500) / 1000 / 60, (musicDuration + 500) / 1000 % 60)
}
