/*
 * A titled entry with a done flag and a nullable list of CampaignType groups. It is parcelled as
 * title, flag and then list, and the constructor and writeToParcel must keep that order.
 */
package com.peldeto.bouser.mym.rest.mapping

import android.os.Parcel
import android.os.Parcelable

data class Campaigns(
    val title: String?,
    val isDone: Boolean,
    val campaignsType: List<CampaignType>?
) :Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        // isDone is stored as an Int flag (0 = false)
        parcel.readValue(ClassLoader.getSystemClassLoader()) != 0,
        parcel.createTypedArrayList(CampaignType.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // writeValue stores a type tag before the value, so it must be read back with readValue
        // and not readInt.
        parcel.writeValue(if (isDone) 1 else 0)
        parcel.writeTypedList(campaignsType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Campaigns> {
        override fun createFromParcel(parcel: Parcel): Campaigns {
            return Campaigns(parcel)
        }

        override fun newArray(size: Int): Array<Campaigns?> {
            return arrayOfNulls(size)
        }
    }

}
