/*
 * Carries a device's uin, its data string and a visibility flag, and implements Parcelable so
 * Android can write it to and read it from a Parcel. The Parcel constructor must read the fields
 * in the same order that writeToParcel writes them, or the values end up in the wrong fields.
 */
package com.obreno.cd2.vehicleconnection.models.device

import android.os.Parcel
import android.os.Parcelable

open class MCDevice(val uin: String, val data: String, var isVisible: Boolean) : Parcelable {

    /**
     * A null string read from the parcel becomes empty, and the flag comes back true only when the
     * stored int is 1.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt() == 1
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uin)
        dest.writeString(data)
        dest.writeInt(if (isVisible) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MCDevice> {
        override fun createFromParcel(parcel: Parcel): MCDevice = MCDevice(parcel)

        override fun newArray(size: Int): Array<MCDevice?> = arrayOfNulls(size)
    }

    override fun toString(): String {
        return "MCDevice(uin='$uin', isVisible=$isVisible)"
    }
}
