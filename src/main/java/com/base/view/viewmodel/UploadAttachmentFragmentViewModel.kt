/*
 * Uploads an incident's unsent attachments one at a time on the Default dispatcher. Each
 * attachment moves from pending to either uploaded or error, and the whole list is re-posted after
 * every status change so observers can redraw progress. A single boolean result is posted once the
 * loop finishes. Both events use postValue because the work runs off the main thread.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.AttachmentMYM
import com.base.domain.usecases.AttachmentUseCase
import com.base.view.Event
import com.base.view.fragments.BaseFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadAttachmentFragmentViewModel(private val attachmentUseCase: AttachmentUseCase) :
    BaseFragmentViewModel() {

    private val _updateListAttachmentsEvent: MutableLiveData<Event<List<AttachmentMYM>>> = MutableLiveData()
    val updateListAttachmentsEvent: LiveData<Event<List<AttachmentMYM>>> = _updateListAttachmentsEvent

    private val _sendUploadResultEvent: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val sendUploadResultEvent: LiveData<Event<Boolean>> = _sendUploadResultEvent


    // Attachment status codes: 0 = not sent, 3 = pending, 1 = uploaded, 2 = error
    fun uploadAttachments(incidentId: String, listAttachments: List<AttachmentMYM>) {

        launch {

            withContext(Dispatchers.Default) {

                // This flag starts true and is only ever cleared, so one failed attachment makes
                // the final result false even if later ones succeed; an empty list, or one with
                // nothing unsent, reports true.
                var uploadSuccess = true

                listAttachments.forEach { attachment ->

                    if (attachment.status != 0) {
                        // Only status 0 is processed, so a second call skips items already
                        // pending, uploaded or marked as error.
                        return@forEach
                    }

                    attachment.apply {
                        status = 3
                    }

                    // The attachments are mutated in place and the same list object is posted
                    // again, so observers read the new status from the list they already hold.
                    updateListAttachments(listAttachments)

                    val attachmentName = attachment.name
                    val base64 = attachmentUseCase.getBase64(attachment)

                    // An empty encoding or a null name marks the item as error without attempting
                    // the upload.
                    if (base64.isEmpty() || attachmentName == null) {
                        attachment.apply {
                            status = 2
                        }

                        uploadSuccess = false

                        updateListAttachments(listAttachments)
                        return@forEach
                    }

                    val success = attachmentUseCase.uploadAttachment(incidentId, attachmentName, base64)
                    attachment.apply {
                        status = if (success) 1 else 2
                    }

                    if (!success) uploadSuccess = false

                    updateListAttachments(listAttachments)

                }

                // This is posted once, after all of the per-item list updates from the loop.
                sendUploadResult(uploadSuccess)


            }

        }

    }

    private fun updateListAttachments(list: List<AttachmentMYM>) {
        _updateListAttachmentsEvent.postValue(Event(list))
    }

    private fun sendUploadResult(result: Boolean) {
        _sendUploadResultEvent.postValue(Event(result))
    }


}
