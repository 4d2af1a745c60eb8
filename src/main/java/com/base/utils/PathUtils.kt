package com.base.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns

/**
 * Util class to return absolute path of Uri
 */
@Suppress("MemberVisibilityCanBePrivate")
class PathUtils (private val context: Context) {

    /**
     * Resolves a Uri to a filesystem path string, or null when the scheme, authority or document
     * type is not one handled below.
     */
    fun getPath(uri: Uri?): String? {
        // Check for null
        if (uri == null) return null

        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A document id has the form "type:rest"; an id with no colon makes split[1]
                // throw.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                // Only the primary volume is mapped; any other volume type falls through and the
                // method returns null.
                if ("primary".equals(type, ignoreCase = true)) {
                    return "${Environment.getExternalStorageDirectory()}/${split[1]}"
                }
                // DownloadsProvider
            } else if (isDownloadsDocument(uri)) {
                val downloads = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
                // The path is built from the display name alone, so a file kept in a subfolder of
                // Downloads resolves to a path that may not exist.
                return "${downloads.path}/${getName(uri)}"

                // MediaProvider
            } else {
                if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":").toTypedArray()
                    // Image, audio and video ids are looked up by _id in the matching MediaStore
                    // table; any other type is looked up in the Files table, then falls back to
                    // the display-name query.
                    when (split[0]) {

                        "image" -> return getDataColumn(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "_id=?",
                            arrayOf(split[1])
                        )

                        "audio" -> {
                            return getDataColumn(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                "_id=?",
                                arrayOf(split[1])
                            )
                        }

                        "video" -> {
                            return getDataColumn(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                "_id=?",
                                arrayOf(split[1])
                            )
                        }
                    }
                    getDataColumn(
                        MediaStore.Files.getContentUri("external"),
                        "_id=?",
                        arrayOf(split[1])
                    )?.let { return it }
                    // Fetch the display name via DISPLAY_NAME
                    context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        val nameIndex =
                            cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // The display name is returned as is when the Files table has no path for
                        // the id; a null or empty cursor gives null.
                        if (nameIndex != -1 && cursor.moveToFirst()) {
                            return cursor.getString(nameIndex)
                        }
                    }
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
            // A content Uri that is not a document Uri is queried directly for its data column.
            return getDataColumn(uri, null, null)
        } else if (ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }

        return null
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param uri            The Uri to query.
     * @param selection      (Optional) Filter used in the query.
     * @param selectionArgs  (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    @Suppress("SameParameterValue")
    private fun getDataColumn(
        uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        // Returns the first row's data column, or null when the query returns no cursor, no
        // rows or no data column.
        if (uri == null) return null

        var cursor: Cursor? = null
        val column = MediaStore.Files.FileColumns.DATA
        val projection = arrayOf(
            column
        )

        try {
            cursor = context.contentResolver.query(
                uri, projection, selection, selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider does not expose the data column in its result.
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } catch (e: IllegalArgumentException) {
            return null
        } catch (e: SQLiteException) {
            return null
        } finally {
            // Closed in finally so the cursor is released on the early return as well.
            cursor?.close()
        }
        return null
    }

    private fun getName(uri: Uri): String? {
        var result: String? = null

        // Only content Uris are queried for a display name; other schemes go straight to the path
        // fallback.
        if (uri.scheme == "content") {

            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)

            cursor.use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            }
        }
        // Fallback keeps the last path segment, e.g. "/a/b/c.pdf" gives "c.pdf"; a Uri with no
        // path fails on the non-null assertion.
        if (result == null) {
            result = uri.path
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result!!.substring(cut + 1)
            }
        }
        return result
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

}
