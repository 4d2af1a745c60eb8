/*
 * Holds the state of the contact-support screen: the attachment list in LiveData, the id of a
 * created incident, and three one-shot events for form sending and incident creation. Attachment
 * edits take the current list, change it in place and republish it through setListAttachments,
 * which picks setValue or postValue by thread. The trigger methods use setValue, so they must be
 * called on the main thread.
 */
package com.base.view.viewmodel

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.AttachmentMYM
import com.base.domain.usecases.ContactUseCase
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel

import java.util.ArrayList

class ContactSupportActivityViewModel(private val contactUseCase: ContactUseCase) : BaseActivityViewModel() {

    private val _listAttachment = MutableLiveData<List<AttachmentMYM>>()
    val listAttachment: LiveData<List<AttachmentMYM>> = _listAttachment

    private val _sendFormSuccessEvent = MutableLiveData<Event<Boolean>>()
    val sendFormSuccessEvent: LiveData<Event<Boolean>> = _sendFormSuccessEvent

    private val _sendFormWithAttachmentsEvent = MutableLiveData<Event<Boolean>>()
    val sendFormWithAttachmentsEvent: LiveData<Event<Boolean>> = _sendFormWithAttachmentsEvent

    private val _incidentCreationSuccessEvent = MutableLiveData<Event<Boolean>>()
    val incidentCreationSuccessEvent: LiveData<Event<Boolean>> = _incidentCreationSuccessEvent

    private var incidentId: String? = null

    fun getContactFrom(): String {
        return contactUseCase.contactFrom
    }

    fun getListAttachments(): List<AttachmentMYM> {
        // Returns an empty list while none has been set, so callers never get null.
        return _listAttachment.value ?: ArrayList()
    }

    /**
     * On the main thread the value is set at once and a following read sees it. From other threads
     * postValue defers the update, so a read right after may still return the old list.
     */
    fun setListAttachments(list: List<AttachmentMYM>?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _listAttachment.value = list
        } else {
            _listAttachment.postValue(list)
        }
    }

    fun addAttachment(attachment: AttachmentMYM) {
        val list: MutableList<AttachmentMYM> = when {
            // The stored list is cast and mutated in place, so it must be a mutable list. The same
            // instance is then republished to notify observers.
            _listAttachment.value != null -> _listAttachment.value as MutableList<AttachmentMYM>
            else -> mutableListOf()
        }
        list.add(attachment)
        setListAttachments(list)
    }

    fun removeAttachment(position: Int) {
        // Precondition: a list must already be stored and position must lie within it. A null list
        // fails the cast, and a bad index throws from removeAt.
        val list: MutableList<AttachmentMYM> = _listAttachment.value as MutableList<AttachmentMYM>
        list.removeAt(position)
        setListAttachments(list)
    }

    fun resetAttachmentStatus() {
        val list = getListAttachments()
        // Every attachment whose status is not 1 is set back to 0
        list.forEach { attachment ->
            if (attachment.status != 1) {
                attachment.status = 0
            }
        }
        setListAttachments(list)
    }

    fun setIncidentId(incidentId: String?) {
        this.incidentId = incidentId
    }

    fun getIncidentId() = incidentId

    fun triggerSendFormSuccessEvent() {
        _sendFormSuccessEvent.value = Event(true)
    }

    fun triggerSendFormWithAttachmentsEvent() {
        _sendFormWithAttachmentsEvent.value = Event(true)
    }

    fun triggerincidentcreationSuccessEvent() {
        _incidentCreationSuccessEvent.value = Event(true)
    }
}
