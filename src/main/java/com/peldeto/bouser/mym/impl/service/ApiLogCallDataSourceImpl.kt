/*
 * Stores intercepted API call records as JSON arrays, one file per local day, in an "apicalls"
 * folder under the app's internal files directory. saveApiLogCall first removes files untouched
 * for over ten days, then reads today's file, appends the record and rewrites the whole array.
 * getApiLogCallList merges every readable file into one list, and deleteApiLogCall empties the
 * folder. Content that is not a JSON array, or that Gson cannot map, gets its file deleted by
 * whichever method meets it.
 */
package com.peldeto.bouser.mym.impl.service

import android.content.Context
import com.google.gson.GsonBuilder
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.mmx.utility.logger.util.Logger
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONException

class ApiLogCallDataSourceImpl(private val context: Context) : ApiLogCallDataSource {

    companion object {
        const val SLASH = "/"
        /**
         * Gives names of the form yyyyMMdd.txt, so every call saved on the same local day lands in
         * the same file.
         */
        const val FILE_FORMAT = "yyyyMMdd'.txt'"
        const val FOLDER_NAME = "apicalls"
    }

    /**
     * Sauvegarder le tableau des hits intercepté dans des fichiers internes
     */
    @Throws(IOException::class)
    override fun saveApiLogCall(apiCall: ApiCall?) {

        val gson = GsonBuilder().setLenient().create()

        val folderDir = File(context.filesDir, FOLDER_NAME)

        // mkdir makes only this one level, which is enough because filesDir is its parent.
        if (!folderDir.isDirectory) {
            folderDir.mkdir()
        }
        val currentDate = SimpleDateFormat(FILE_FORMAT).format(Date())

        val filePath = folderDir.path + SLASH + currentDate
        val file = File(filePath)

        file.setWritable(true)

        val files = File("${context.filesDir.absolutePath + SLASH + FOLDER_NAME}").walk()
        //Supprimer les fichiers dont date de modification est supérieure d'un 10 derniers jours
        for (f in files) {
            // 10 * 24 * 60 * 60 * 1000 is 864,000,000 ms (ten days) and stays within Int range.
            // This purge runs on every save.
            if (f.isFile  && Date().time - f.lastModified() > 10 * 24 * 60 * 60 * 1000) {
                f.delete()
            }
        }

        // A new file gets a one-element array, or "[]" when apiCall is null.
        if (!file.exists()) {
            //Création du fichier et écriture d'un nouveau hit
            file.createNewFile()
            val fileLines = ArrayList<ApiCall>()
            if (apiCall != null) {
                fileLines.add(apiCall)
            }
            val fileContent = gson.toJson(fileLines)
            file.writeText(fileContent)

        }  else {

            val file = File(filePath)
            val text = file.readText(Charsets.UTF_8)
            var fileLines : MutableList<ApiCall> = ArrayList()


            // The org.json check rejects non-array text before Gson is tried.
            if(isJSONValid(text)) {
                try {
                    fileLines = gson.fromJson(text, Array<ApiCall>::class.java).toMutableList()
                } catch (e: Exception) {
                    Logger.get().e(javaClass, " ", "saveApiLogCall", e.message, e)
                    if (file.isFile) {
                        file.delete()
                    }
                }
            } else {
                // Deleting leaves fileLines empty, so the branch below recreates the file holding
                // only the new record, and the day's earlier records are lost.
                if (file.isFile) {
                    file.delete()
                }
            }

            // This branch is also taken when the file held an empty array.
            if(fileLines.isEmpty()){
                val filesContent = ArrayList<ApiCall>()
                if (apiCall != null) {
                    filesContent.add(apiCall)
                }
                val fileContent = gson.toJson(filesContent)
                file.writeText(fileContent)

            } else {
                if (apiCall != null) {
                    fileLines.add(apiCall)
                }
                // The whole array is rewritten on each call, so the cost grows with the number of
                // calls already saved that day.
                val fileContent = gson.toJson(fileLines)
                file.writeText(fileContent)
            }
        }

    }

    /**
     * Récupérer un liste de tous les hits depuis les fichiers internes
     */
    override suspend fun getApiLogCallList(): List<ApiCall> {
        val  list = ArrayList<ApiCall>()
        val gson = GsonBuilder().setLenient().create()

        // walk also yields the folder itself and any subfolders, which the isFile check skips.
        File( context.filesDir.absolutePath + SLASH + FOLDER_NAME).walk().forEach { file ->
            if (file.isFile) {

                val text = file.readText(Charsets.UTF_8)

                var fileLines : MutableList<ApiCall> = ArrayList()

                if(isJSONValid(text)) {
                    try {
                        fileLines = gson.fromJson(text, Array<ApiCall>::class.java).toMutableList()

                    } catch (e: Exception) {
                            Logger.get().e(javaClass, " ", "getApiLogCallList", e.message, e)
                            if (file.isFile) {
                                file.delete()
                            }
                    }

                } else {
                    if (file.isFile) {
                        file.delete()
                    }
                }

                // map is used only to copy records. Their order follows the walk order, not the
                // file dates.
                fileLines.map { u: ApiCall ->
                    list.add(u)
                }

            }
        }

        return list

    }

    /**
     * Supprimer tous les hits depuis les fichiers internes
     */
    override suspend fun deleteApiLogCall(): Boolean {
        var res = true
        File( context.filesDir.absolutePath + SLASH + FOLDER_NAME).walk().forEach { file ->
            if(file.isFile) {
                file.delete()
            }
        }
        val tabDir  = File( context.filesDir.absolutePath + SLASH + FOLDER_NAME)
        // Returns false if anything is left, such as a subfolder or a file that could not be
        // deleted. A missing folder (null listFiles) counts as empty.
        if((tabDir.listFiles()?.size ?: 0) != 0) {
            res = false
        }

        return res
    }

    /**
     * Vérifie si le contenu d'un fichier est un tableau JSON
     */
    private fun isJSONValid(jsonString : String): Boolean {
        try {
            // Only text that parses as a JSON array passes. A JSON object or empty text returns
            // false.
            JSONArray(jsonString)
        } catch (e: JSONException) {
            Logger.get().e(javaClass, " ", "isJSONValid", e.message, e)
            return false
        }
        return true
    }

}
