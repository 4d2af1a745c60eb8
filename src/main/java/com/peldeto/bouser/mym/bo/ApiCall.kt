/*
 * Holds one recorded API call (timing, request, status, header and response) and implements
 * Parcelable so it can be passed between Android components.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable

data class ApiCall(
    val date: String,
    var url: String,
    var method: String,
    val status: String,
    val duration: Long,
    val header : String,
    val response: String
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, with duration as a long;
     * each !! throws if a string comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(url)
        parcel.writeString(method)
        parcel.writeString(status)
        parcel.writeLong(duration)
        parcel.writeString(header)
        parcel.writeString(response)
    }

    override fun describeContents(): Int {
        // Returns 0 because no field holds a file descriptor.
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when rebuilding an ApiCall from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ApiCall> {
        override fun createFromParcel(parcel: Parcel): ApiCall {
            return ApiCall(parcel)
        }

        override fun newArray(size: Int): Array<ApiCall?> {
            return arrayOfNulls(size)
        }
    }
}
