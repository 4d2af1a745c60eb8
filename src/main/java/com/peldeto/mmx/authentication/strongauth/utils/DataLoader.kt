package com.peldeto.mmx.authentication.strongauth.utils

import android.content.Context
import com.peldeto.mmx.authentication.strongauth.enums.SABrand
import com.peldeto.mmx.authentication.strongauth.utils.extensions.getDataFile
import java.io.File

/**
 * Keeps the strong authentication data of one account (brand and login) in the app's private
 * files, so that an activation survives the app's restarts.
 */
class DataLoader(context: Context, brand: SABrand, login: String) {

    private val directory = File(context.filesDir, DIRECTORY).apply { mkdirs() }
    private val key = "${brand.name}_$login"

    fun getData(): String = read(DataType.DATA)

    fun setData(data: String) = write(DataType.DATA, data)

    fun getPin(): String = read(DataType.PIN)

    fun setPin(pin: String) = write(DataType.PIN, pin)

    /**
     * Forgets everything kept for the account.
     */
    fun clear() {
        DataType.values().forEach { type -> directory.getDataFile(key, type)?.delete() }
    }

    private fun read(type: DataType): String = directory.getDataFile(key, type)?.readText() ?: ""

    private fun write(type: DataType, value: String) {
        (directory.getDataFile(key, type) ?: File(directory, "${type.prefix}$key")).writeText(value)
    }

    private companion object {
        const val DIRECTORY = "strongauth"
    }
}
