/*
 * Groups a nullable title with a nullable list of Campaign items and makes the group Parcelable.
 * writeToParcel writes the title and then the list, and the Parcel constructor reads them back in
 * the same order.
 */
package com.peldeto.bouser.mym.rest.mapping

import android.os.Parcel
import android.os.Parcelable

data class CampaignType(
    val title: String?,
    val campaigns: List<Campaign>?
) :Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(Campaign.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeTypedList(campaigns)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CampaignType> {
        override fun createFromParcel(parcel: Parcel): CampaignType {
            return CampaignType(parcel)
        }

        override fun newArray(size: Int): Array<CampaignType?> {
            return arrayOfNulls(size)
        }
    }

}
