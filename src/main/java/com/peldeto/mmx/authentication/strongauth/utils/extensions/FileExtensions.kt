package com.peldeto.mmx.authentication.strongauth.utils.extensions

import com.peldeto.mmx.authentication.strongauth.utils.DataType

import java.io.File
import java.io.FilenameFilter

/**
 * Searches a file in a directory
 *
 * @return the file if found, null else
 */
internal fun File.getDataFile(key: String, type: DataType, ignoreCase: Boolean = true): File? {
    // listFiles returns null when this is not a readable directory, and iterating that null array
    // would throw.
    val files = listFiles(FilenameFilter { _, fileName -> fileName.startsWith(type.prefix) }) ?: return null
    // Example: prefix "p_" and key "abc" look for "p_abc", matched without case unless ignoreCase
    // is false.
    val filenameToFind = "${type.prefix}${key}"
    // The first match in listing order wins, so duplicates differing only in case are not
    // distinguished.
    for (file in files) {
        if (file.name.equals(filenameToFind, ignoreCase = ignoreCase)) {
            return file
        }
    }
    return null
}
