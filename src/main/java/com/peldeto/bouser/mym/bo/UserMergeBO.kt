/*
 * Extends UserBO with activeServices, a comma-joined string that is parceled after the superclass
 * data. getActiveServicesList splits that string back into a list, and setActiveServices joins a
 * list into it, so both sides rely on SERVICES_DELIMITER.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable
import com.peldeto.mmx.user.iuser.bo.UserBO

class UserMergeBO : UserBO, Parcelable {
    var activeServices: String? = null

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        activeServices = parcel.readString()
    }

    /**
     * Writes the superclass data and then activeServices, in the order the parcel constructor
     * reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(activeServices)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserMergeBO> {
        const val SERVICES_DELIMITER = ","
        override fun createFromParcel(parcel: Parcel): UserMergeBO {
            return UserMergeBO(parcel)
        }

        override fun newArray(size: Int): Array<UserMergeBO?> {
            return arrayOfNulls(size)
        }
    }

    fun getActiveServicesList(): List<String> {
        // For example, "a,b" gives [a, b], while a null activeServices gives an empty list.
        return activeServices?.split(SERVICES_DELIMITER) ?: ArrayList()
    }

    fun setActiveServices(servicesList: List<String>?) {
        // A null or empty list leaves activeServices unchanged rather than clearing it. Otherwise,
        // [a, b, c] becomes "a,b,c", with the delimiter only between items.
        if (servicesList != null && servicesList.isNotEmpty()) {
            val sb = StringBuilder()
            sb.append(servicesList[0])
            for (i in 1 until servicesList.size) {
                sb.append(SERVICES_DELIMITER)
                sb.append(servicesList[i])
            }
            activeServices = sb.toString()
        }
    }
}
