/*
 * Wraps attachment operations for coroutine callers. Base64 encoding goes straight to the string
 * helper, while upload turns the customer-service repository's callback into a suspended Boolean
 * result.
 */
package com.base.domain.usecases

import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CustomerServiceRepository
import com.base.domain.repository.StringHelperRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class AttachmentUseCase(
    private val stringHelperRepository: StringHelperRepository,
    private val customerServiceRepository: CustomerServiceRepository
) {

    fun getBase64(attachmentMYM : AttachmentMYM): String {
        return stringHelperRepository.getBase64(attachmentMYM)
    }
    suspend fun uploadAttachment(incidentId : String, attachmentName : String, base64: String): Boolean = suspendCancellableCoroutine {  continuation ->
        val nameFormatted = attachmentName.replace("@", "-")
        customerServiceRepository.uploadAttachment(incidentId, nameFormatted, base64, object : CallBackListener<ResultEvent<AttachmentMYM>> {
            override fun invoke(result: ResultEvent<AttachmentMYM>) {
                // A Success resumes with true and a Failure with false, so callers get only a
                // yes/no outcome and no error code or label.
                if(result is ResultEvent.Success){
                    continuation.resume(true)
                } else if (result is ResultEvent.Failure) {
                    continuation.resume(false)
                }
            }

            // Errors resume the caller with false, the same as a Failure result.
            override fun onError(error: Failure) {
                continuation.resume(false)
            }

        })
    }

}
