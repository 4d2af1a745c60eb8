@file:JvmName("TripsCSVExporterKt")

package com.base.utils.drivingdatasetting

import android.content.Context

import java.io.File

private const val CACHE_DIR = "export"
internal const val CSV_SEPARATOR = ";"

/**
 * Remove all previous generated files and return a folder object
 */
fun getCacheDir(context: Context): File {
    val folderFolderFile = File(context.cacheDir, CACHE_DIR)
    if (!folderFolderFile.exists()) {
        folderFolderFile.mkdir()
    } else {
        folderFolderFile.listFiles().forEach { it.delete() }
    }
    return folderFolderFile
}

/**
 * Wraps the value in double quotes, doubling any quotes inside it.
 */
fun String.escapeWithQuotes() = "\"${replace("\"", "\"\"")}\""
