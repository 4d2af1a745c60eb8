/*
 * Pairs an attachment's path and Uri with a name taken from the path and an upload status.
 */
package com.base.domain.entities

import android.net.Uri
import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class AttachmentMYM(val path: String?, val uri: Uri?) {

    /**
     * Source-retained IntDef letting lint limit annotated Ints to the four status constants.
     */
    @IntDef(STATUS_NONE, STATUS_DONE, STATUS_ERROR, STATUS_UPLOADING)
    @Retention(AnnotationRetention.SOURCE)
    annotation class StatusMode

    var status: Int = 0
    var name: String? = null
        private set

    // The file name is the last segment of the path
    private fun setName() {
        if (path != null) {
            val split = path.split("/".toRegex()).toTypedArray()
            // For "docs/a.pdf" the split is [docs, a.pdf], giving name "a.pdf"; a null path leaves
            // it null.
            name = split[split.size - 1]
        }
    }

    companion object {
        const val STATUS_NONE = 0
        const val STATUS_DONE = 1
        const val STATUS_ERROR = 2
        const val STATUS_UPLOADING = 3
    }

    init {
        setName()
        status = STATUS_NONE
    }
}
