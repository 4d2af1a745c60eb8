/*
 * Holds an sfid string and its timestamp and makes them Parcelable. The parcel constructor reads
 * the two strings back in the order writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable

class SFIDExtraBO() : Parcelable {
    var sfidTimeStamp: String? = null
    var sfid: String? = null

    constructor(parcel: Parcel) : this() {
        // Reads sfid before sfidTimeStamp to match writeToParcel, because swapping the order on
        // either side would exchange the two values.
        sfid = parcel.readString()
        sfidTimeStamp = parcel.readString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sfid)
        parcel.writeString(sfidTimeStamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SFIDExtraBO> {
        override fun createFromParcel(parcel: Parcel): SFIDExtraBO {
            return SFIDExtraBO(parcel)
        }

        override fun newArray(size: Int): Array<SFIDExtraBO?> {
            return arrayOfNulls(size)
        }
    }
}
