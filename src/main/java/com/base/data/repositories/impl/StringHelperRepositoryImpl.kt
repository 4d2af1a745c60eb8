package com.base.data.repositories.impl

import com.base.domain.entities.AttachmentMYM
import com.base.domain.repository.StringHelperRepository
import com.base.utils.StringHelper

class StringHelperRepositoryImpl (private val stringHelper: StringHelper) : StringHelperRepository {
    /**
     * Passes both path and uri so the helper may use either; an empty string means no encoding was produced.
     */
    override fun getBase64(attachmentMYM: AttachmentMYM): String {
        return stringHelper.getBase64(attachmentMYM.path, attachmentMYM.uri) ?: ""
    }
}
