/*
 * Extends UserContractBO with a title, an extensibility flag, a category and a status reason, and
 * makes the whole object Parcelable. These four fields are appended after the superclass's own
 * parcel data. The parcel constructor and writeToParcel must handle them in the same order, and
 * CREATOR rebuilds instances through the parcel constructor.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable
import com.peldeto.mmx.user.iuser.bo.UserContractBO

class UserContractMergeBO : UserContractBO, Parcelable {
    var title: String? = null
    var is_extensible: Boolean? = null
    var category: String? = null
    var status_reason: String? = null

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        title = parcel.readString()
        // Uses readValue, paired with writeValue, instead of a primitive boolean so that a null
        // is_extensible comes back as null rather than false.
        is_extensible = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        category = parcel.readString()
        status_reason = parcel.readString()
    }

    /**
     * Writes the superclass fields first, as the parcel constructor reads super(parcel) first, so
     * both sides must agree on what precedes title.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(title)
        parcel.writeValue(is_extensible)
        parcel.writeString(category)
        parcel.writeString(status_reason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserContractMergeBO> {
        override fun createFromParcel(parcel: Parcel): UserContractMergeBO {
            return UserContractMergeBO(parcel)
        }

        override fun newArray(size: Int): Array<UserContractMergeBO?> {
            return arrayOfNulls(size)
        }
    }
}
