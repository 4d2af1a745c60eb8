package com.base.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

fun createFile(context: Context, extension: String): File {
    // E.g. extension "jpg" gives a prefix like "jpg_20240101_120000_"; createTempFile appends a
    // random part, then ".jpg".
    val imageFileName = "${extension}_${SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())}_"
    return File.createTempFile(
        imageFileName,
        ".$extension",
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    ).apply {
        // createTempFile already created the file, so this call returns false and changes nothing.
        createNewFile()
    }
}

fun deleteFileFromDevice(imagePath: String?) {
    // The File constructor throws NullPointerException on a null path; a missing file only makes
    // delete() return false.
    File(imagePath).delete()
}
