/*
 * Relays three one-shot signals to its observers through LiveData: a request to check read-storage
 * permission, the outcome of that check, and an error dialog's two strings. Each setter wraps its
 * payload in an Event and assigns value, so it must be called on the main thread. Each getter
 * returns the matching read-only stream.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.Event
import kotlin.Pair

class DrivingDataSettingsActivityViewModel : ActivityFragmentSharedViewModel() {
    private val _checkReadStoragePermissions = MutableLiveData<Event<Boolean>>()
    /**
     * A public property here would generate a JVM getter that clashes with
     * getCheckReadStoragePermissions, so the field stays private and the getter is written by
     * hand.
     */
    private val checkReadStoragePermissions: LiveData<Event<Boolean>> = _checkReadStoragePermissions

    private val _readStoragePermissionGranted = MutableLiveData<Event<Boolean>>()
    private val readStoragePermissionGranted: LiveData<Event<Boolean>> = _readStoragePermissionGranted

    private val _showErrorDialog = MutableLiveData<Event<Pair<String, String>>>()
    private val showErrorDialog: LiveData<Event<Pair<String, String>>> = _showErrorDialog

    fun getCheckReadStoragePermissions(): LiveData<Event<Boolean>> {
        return checkReadStoragePermissions
    }

    fun getReadStoragePermissionGranted(): LiveData<Event<Boolean>> {
        return readStoragePermissionGranted
    }

    fun getShowErrorDialog(): LiveData<Event<Pair<String, String>>> {
        return showErrorDialog
    }

    fun checkReadStoragePermissions() {
        // Always sends true; the payload only marks that a check was requested.
        _checkReadStoragePermissions.value = Event(true)
    }

    fun isReadStoragePermissionGranted(isGranted: Boolean) {
        _readStoragePermissionGranted.value = Event(isGranted)
    }

    /**
     * The pair's two strings are passed through unchanged; observers decide how to show them.
     */
    fun showErrorDialog(pairData: Pair<String, String>) {
        _showErrorDialog.value = Event(pairData)
    }
}
