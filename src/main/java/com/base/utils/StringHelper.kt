/*
 * Turns a file path or content Uri into a Base64 string of its bytes, shrinking image content
 * first, and offers a text emptiness check. getBase64 decodes the path to decide whether the
 * content is an image. It then reads either the file or the Uri and encodes any non-empty bytes on
 * a single line. Read failures are logged and make it return null.
 */
package com.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

import com.peldeto.mmx.utility.logger.util.Logger

import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

import org.apache.commons.io.FileUtils

class StringHelper(private val context: Context) {

    /**
     * Our StringHelper is responsible to convert the Image to byte then convert that in a String Base64
     */
    fun getBase64(
        path: String?,
        uri: Uri?
    ): String? {
        // Initializing Bytes
        var imgBytes = ByteArray(0)

        // Initializing Options
        val options = BitmapFactory.Options()
        // The full bitmap is decoded only to read its size. A path that cannot be decoded leaves
        // no positive width, so isImage stays false. The path alone decides this, even when the
        // bytes come from uri.
        options.inJustDecodeBounds = false
        BitmapFactory.decodeFile(path, options)

        val isImage = options.outWidth > 0 && options.outHeight > 0

        // From file
        if (uri == null) {
            val file = File(path)
            try {
                imgBytes = if(isImage)
                    run {
                        // Image files are scaled to fit 640x480 and re-encoded as JPEG at quality
                        // 75, and then the compressed copy is read.
                        val compressedImageFile = Compressor(context)
                            .setMaxWidth(640)
                            .setMaxHeight(480)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(file)
                        val bytes = FileUtils.readFileToByteArray(compressedImageFile)
                        bytes
                    }
                else
                    FileUtils.readFileToByteArray(file)
            } catch (e: IOException) {
                // After a read failure the bytes stay empty, so the method returns null.
                Logger.get().e(
                    StringHelper::class.java,
                    " ",
                    "getBase64 sending log",
                    "An error occured =>",
                    e
                )
            }

        }
        // From Uri
        else {
            try {
                // Non-image content is read as a raw stream, and a null stream gives an empty
                // array.
                imgBytes = if(isImage)
                    run {
                        // Images from a Uri are decoded fully and re-encoded as lossless PNG,
                        // without resizing.
                        val bm = context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                        val baos = ByteArrayOutputStream()
                        // Content that is no image decodes to null and leaves the bytes empty.
                        bm?.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        baos.toByteArray()
                    }
                else
                    context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: byteArrayOf()
            } catch (e: IOException) {
                Logger.get().e(
                    StringHelper::class.java,
                    " ",
                    "getBase64 sending attachments",
                    "An error occured =>",
                    e
                )
            }
        }

        var imgStr: String? = null
        // Empty bytes skip encoding, so imgStr stays null.
        if (!imgBytes.isEmpty()) {
            try {
                // NO_WRAP keeps the whole string on one line, without the line breaks that
                // Base64.DEFAULT adds.
                imgStr = Base64.encodeToString(imgBytes, Base64.NO_WRAP)
            } catch (e: Exception) {
                Logger.get().e(
                    StringHelper::class.java, "", "getBase64",
                    "Unable encode to string, OutOfMemoryError :", e.message
                )
            }
        }

        return imgStr
    }

    /**
     * Is not empty
     *
     * @param text string, string to test
     * @return is not empty or not
     */
    fun isNotEmpty(text: String?): Boolean {
        // The literal text "null" also counts as empty: isNotEmpty("null") is false, while
        // isNotEmpty(" ") is true.
        return text != null && text != "" && text != "null"
    }
}

/*
Checks if a String is Pims success response
 */
fun String.isPimsSuccess(): Boolean = equals("success",true) || equals("succeeded",true)
