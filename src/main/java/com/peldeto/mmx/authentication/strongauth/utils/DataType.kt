package com.peldeto.mmx.authentication.strongauth.utils

/**
 * Kinds of data DataLoader keeps per account, each in its own file named prefix + account key.
 */
enum class DataType(val prefix: String) {
    /** The RenvoZo library's state (its StorageData). */
    DATA("data_"),
    /** The marker that a PIN was created on this device. */
    PIN("pin_")
}
