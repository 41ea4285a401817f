package com.bi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo

/**
 * The clip setting of one picked item: the trimmed range in ms of a video of videoLength ms, its
 * rotation and seek bar position, and where the transcoded clip goes. clipVideoInfo is the live
 * state of the clip seek bar; it is not parcelled.
 */
class MultiClipVideoInfo(var srcPath: String, var videoLength: Long) : Parcelable {
    var id: Int = 0
    var clipStart: Long = 0
    var clipEnd: Long = videoLength
    var rotate: Float = 0f
    var scrollX: Int = 0
    var destPath: String = ""
    var destWidth: Int = 0
    var destHeight: Int = 0
    var clipProgress: Float = 0f
    var isClipSuccess: Boolean = false
    val clipVideoInfo = ClipVideoInfo()

    private constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readLong()) {
        id = parcel.readInt()
        clipStart = parcel.readLong()
        clipEnd = parcel.readLong()
        rotate = parcel.readFloat()
        scrollX = parcel.readInt()
        destPath = parcel.readString() ?: ""
        destWidth = parcel.readInt()
        destHeight = parcel.readInt()
        clipProgress = parcel.readFloat()
        isClipSuccess = parcel.readInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(srcPath)
        dest.writeLong(videoLength)
        dest.writeInt(id)
        dest.writeLong(clipStart)
        dest.writeLong(clipEnd)
        dest.writeFloat(rotate)
        dest.writeInt(scrollX)
        dest.writeString(destPath)
        dest.writeInt(destWidth)
        dest.writeInt(destHeight)
        dest.writeFloat(clipProgress)
        dest.writeInt(if (isClipSuccess) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "MultiClipVideoInfo(id=$id, srcPath=$srcPath, videoLength=$videoLength, clipStart=$clipStart, clipEnd=$clipEnd, rotate=$rotate, destPath=$destPath)"
    }

    companion object CREATOR : Parcelable.Creator<MultiClipVideoInfo> {
        override fun createFromParcel(parcel: Parcel): MultiClipVideoInfo = MultiClipVideoInfo(parcel)

        override fun newArray(size: Int): Array<MultiClipVideoInfo?> = arrayOfNulls(size)
    }
}
