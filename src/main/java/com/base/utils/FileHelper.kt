package com.base.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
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

/**
 * Starts the camera to take a picture into a new file of the app's pictures folder, shared through
 * the FileProvider of [authority], and returns that file's path; the result comes to
 * [requestCode]. Without the camera and storage permissions it asks for them under
 * [permissionRequestCode] instead, and returns "" as it does when no camera app is there.
 */
fun dispatchTakePictureIntent(activity: Activity, requestCode: Int, permissionRequestCode: Int, authority: String): String {
    val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    if (permissions.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }) {
        ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode)
        return ""
    }
    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    if (takePictureIntent.resolveActivity(activity.packageManager) == null) {
        return ""
    }
    val photoFile = createFile(activity, "jpg")
    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, photoFile))
    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    activity.startActivityForResult(takePictureIntent, requestCode)
    return photoFile.absolutePath
}
