/*
 * Holds a dealer id and a nullable flag, and writes both to a Parcel in the order the Parcel
 * constructor reads them back.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable

class DealerExtraBO() : Parcelable {
    var dealer_id: String? = null
    var is_carac_rdvi: Boolean? = null

    protected constructor(parcel: Parcel) : this() {
        dealer_id = parcel.readString()
        // readValue returns null when null was written, so the is check leaves is_carac_rdvi null
        // instead of forcing false.
        val readObject = parcel.readValue(Boolean::class.java.classLoader)
        if (readObject is Boolean)
            is_carac_rdvi = readObject
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dealer_id)
        // Uses writeValue rather than a primitive write, so a null flag survives the round trip.
        dest.writeValue(is_carac_rdvi)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DealerExtraBO> {
        override fun createFromParcel(parcel: Parcel): DealerExtraBO {
            return DealerExtraBO(parcel)
        }

        override fun newArray(size: Int): Array<DealerExtraBO?> {
            return arrayOfNulls(size)
        }
    }
}
