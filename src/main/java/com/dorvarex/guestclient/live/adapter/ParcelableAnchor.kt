/*
 * Carries an anchor's twelve fields across Android Parcel boundaries, and is built either from an
 * AnchorBean or by reading a Parcel. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order with matching types, so adding, removing
 * or reordering a field must change both together. The CREATOR companion is what the platform uses
 * to rebuild instances from a Parcel.
 */
package com.dorvarex.guestclient.live.adapter

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class ParcelableAnchor : Parcelable {

    var uid: Long = 0
    var nickname: String? = ""
    var avatarUrl: String? = ""
    var smallVideoUrl: String? = ""
    var sid = 0L
    var age = 0
    var signature: String? = ""
    var region: String? = ""
    var languages: String? = ""
    var price = 0L
    var status = 0
    var skills: String? = ""

    /**
     * Reads must mirror writeToParcel exactly; one mismatched read shifts every field after it.
     */
    constructor(parcel: Parcel) {
        uid = parcel.readLong()
        nickname = parcel.readString()
        avatarUrl = parcel.readString()
        smallVideoUrl = parcel.readString()
        sid = parcel.readLong()
        age = parcel.readInt()
        signature = parcel.readString()
        region = parcel.readString()
        languages = parcel.readString()
        price = parcel.readLong()
        status = parcel.readInt()
        skills = parcel.readString()
    }

    /**
     * Copies each field from the bean as is, including nulls in its string fields.
     */
    constructor(anchor: AnchorBean) {
        uid = anchor.uid
        nickname = anchor.nickname
        avatarUrl = anchor.avatarUrl
        smallVideoUrl = anchor.smallVideoUrl
        sid = anchor.sid
        age = anchor.age
        signature = anchor.signature
        region = anchor.region
        languages = anchor.languages
        price = anchor.price
        status = anchor.status
        skills = anchor.skills
    }

    override fun describeContents() = 0

    /**
     * When dest is null, nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeLong(uid)
        dest?.writeString(nickname)
        dest?.writeString(avatarUrl)
        dest?.writeString(smallVideoUrl)
        dest?.writeLong(sid)
        dest?.writeInt(age)
        dest?.writeString(signature)
        dest?.writeString(region)
        dest?.writeString(languages)
        dest?.writeLong(price)
        dest?.writeInt(status)
        dest?.writeString(skills)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ParcelableAnchor> {
        override fun createFromParcel(parcel: Parcel): ParcelableAnchor {
            return ParcelableAnchor(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableAnchor?> {
            return arrayOfNulls(size)
        }
    }
}
