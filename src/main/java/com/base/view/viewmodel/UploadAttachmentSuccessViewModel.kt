/*
 * Passes the contact use case's contactFrom value through to the view, reading it fresh on each
 * call and holding no state of its own.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.ContactUseCase
import com.base.view.fragments.BaseFragmentViewModel

class UploadAttachmentSuccessViewModel(private val contactUseCase: ContactUseCase) :
    BaseFragmentViewModel() {

    fun getContactFrom(): String {
        return contactUseCase.contactFrom
    }

}
