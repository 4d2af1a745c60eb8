/*
 * Declares conversion of one attachment into a Base64 string.
 */
package com.base.domain.repository

import com.base.domain.entities.AttachmentMYM

interface StringHelperRepository {
    fun getBase64(attachmentMYM: AttachmentMYM): String
}
