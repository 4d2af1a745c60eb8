/*
 * Makes a pair of nullable strings, title and description, Parcelable. writeToParcel writes title
 * and then description, and the Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package com.peldeto.bouser.mym.rest.mapping

import android.os.Parcel
import android.os.Parcelable

data class Campaign(
    val title: String?,
    val description: String?
) :Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CampaignType uses this CREATOR to rebuild each element of its campaigns list.
     */
    companion object CREATOR : Parcelable.Creator<Campaign> {
        override fun createFromParcel(parcel: Parcel): Campaign {
            return Campaign(parcel)
        }

        override fun newArray(size: Int): Array<Campaign?> {
            return arrayOfNulls(size)
        }
    }

}
