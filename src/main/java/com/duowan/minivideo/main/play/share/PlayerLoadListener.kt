package com.duowan.minivideo.main.play.share

/**
 * Handed to the video share sheet by the screen whose player shows the video; the sheet keeps it
 * while it is open and lets it go when it closes.
 */
interface PlayerLoadListener
