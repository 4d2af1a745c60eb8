/*
 * Packs a directory into a password-protected zip4j archive and returns the archive file, or null
 * when zip4j throws.
 */
package com.base.utils

import java.io.File
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jConstants

class ZipManager{
    companion object{
        fun zipDirectory(directoryToZip: String, zipFileName: String, password: String): File? {
            var zipFile: ZipFile? = null
            try {
                zipFile = ZipFile(zipFileName)
                val parameters = ZipParameters()
                // These parameters apply to every entry added from the folder, so each file is
                // encrypted with the same password using standard ZIP encryption rather than AES.
                parameters.isEncryptFiles = true
                parameters.encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD
                parameters.setPassword(password)
                zipFile.addFolder(directoryToZip, parameters)
            } catch (e: ZipException) {
                e.printStackTrace()
                return null
            }
            // On ZipException null is returned, so a partial or missing archive is never handed back.
            return zipFile?.file
        }
    }
}
