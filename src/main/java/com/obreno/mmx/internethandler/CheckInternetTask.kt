/*
 * Checks internet reachability on a background thread by requesting checkUrl and treating only a
 * 204 response with zero content length as success. The result reaches the callback on the main
 * thread through a weak reference, so delivery is skipped if the callback was collected.
 */
package com.obreno.mmx.internethandler

import android.os.AsyncTask
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class CheckInternetTask(callback: ITaskFinished<Boolean>, private val checkUrl: String) : AsyncTask<Void, Void, Boolean>() {

    private val callbackWeakReference: WeakReference<ITaskFinished<Boolean>> = WeakReference(callback)

    override fun doInBackground(vararg params: Void?): Boolean {
        return try {
            val url: URL
            try {
                url = URL(checkUrl)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                return false
            }

            val urlConnection: HttpURLConnection
            try {
                urlConnection = url.openConnection() as HttpURLConnection
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }

            urlConnection.setRequestProperty("User-Agent", "Android")
            urlConnection.setRequestProperty("Connection", "close")
            // Both timeouts are in milliseconds.
            urlConnection.connectTimeout = 1500
            urlConnection.readTimeout = 1500
            try {
                urlConnection.connect()
                // Any other status, or a 204 reporting a body, gives false.
                urlConnection.responseCode == HttpURLConnection.HTTP_NO_CONTENT && urlConnection.contentLength == 0
            } finally {
                // Runs even when connect or responseCode throws; the outer catch then maps that
                // IOException to false.
                urlConnection.disconnect()
            }
        } catch (e: IOException) {
            false
        }
    }

    override fun onPostExecute(isInternetAvailable: Boolean) {
        val callback = callbackWeakReference.get()
        callback?.onTaskFinished(isInternetAvailable)
    }

}
