/*
 * The top of a nested Parcelable tree: a message type code, optional message text and a nullable
 * list of Campaigns. Each Campaigns holds CampaignType groups, and each group holds Campaign
 * items. It is parcelled as int, string and list, in that order.
 */
package com.peldeto.bouser.mym.rest.mapping

import android.os.Parcel
import android.os.Parcelable

data class RecallCampaign(
    val messageType: Int,
    val messageContent: String?,
    val campaigns: List<Campaigns>?
) :Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.createTypedArrayList(Campaigns.CREATOR)
    ){}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(messageType)
        parcel.writeString(messageContent)
        parcel.writeTypedList(campaigns)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecallCampaign> {
        override fun createFromParcel(parcel: Parcel): RecallCampaign {
            return RecallCampaign(parcel)
        }

        override fun newArray(size: Int): Array<RecallCampaign?> {
            return arrayOfNulls(size)
        }
    }

}
