package com.peldeto.mmx.authentication.strongauth.renvoZo

import android.content.Context
import android.provider.Settings
import com.renvozo.iwlib.IW
import java.util.Locale

/**
 * Builds the RenvoZo library's engine for this device and app.
 */
object IWBuilder {

    /**
     * The device is named by its Android id and the app by its package; macID is the access id
     * of the app on the RenvoZo server at serviceUrl.
     */
    fun createIW(context: Context, macID: String, serviceUrl: String): IW {
        val serial = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return IW().apply {
            Init(serial, context.packageName)
            MaccessSet(macID)
            WsServerSet(serviceUrl)
            LangSet(Locale.getDefault().language)
        }
    }
}
