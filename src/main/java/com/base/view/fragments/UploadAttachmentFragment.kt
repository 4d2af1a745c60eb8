/*
 * Drives attachment upload after a contact form is sent, using data held in the activity-scoped
 * ContactSupportActivityViewModel. Each time the fragment resumes, retryUpload resets the screen
 * to its in-progress state and starts an upload for the shared incident id and attachment list.
 * The fragment's own view model reports back through two events. One is an updated attachment
 * list, which is written to the shared model. The other is a success flag, which either ends the
 * flow through triggerSendFormSuccessEvent or shows a partial-success message with retry and
 * ignore buttons. The shared attachment list is observed to fill or refresh the RecyclerView
 * adapter.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.AttachmentMYM
import com.base.view.adapter.AttachmentsAdapter
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.base.view.viewmodel.UploadAttachmentFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class UploadAttachmentFragment : BaseFragment<UploadAttachmentFragmentViewModel>(),
    AttachmentsAdapter.OnRemoveAttachmentItemClickListener {

    companion object {
        @JvmStatic
        fun newInstance() = UploadAttachmentFragment()
    }

    /**
     * Created on the first non-null list, then reused and refreshed through updateData.
     */
    private var mAdapter: AttachmentsAdapter? = null
    /**
     * Activity-scoped, so the incident id, attachments and success event are shared with the other
     * screens of the contact flow.
     */
    private val sharedViewModel: ContactSupportActivityViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logged every time the view is created, not only the first time.
        sharedViewModel.pushOpenScreenEvent("CONTACT_FORM_SUBMISSION", "")
        return inflater.inflate(R.layout.fragment_upload_attachment, container, false) as ViewGroup
    }

    override fun initViews() {
        // initObservers and uploadAttachments read baseFragmentViewModel, so it has to be assigned
        // before they run.
        baseFragmentViewModel =
            getViewModel(clazz = UploadAttachmentFragmentViewModel::class)
        setListener()
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        view!!.findViewById<RecyclerView>(R.id.rv_attachments).apply {
            layoutManager = LinearLayoutManager(this@UploadAttachmentFragment.context)
        }
        view!!.findViewById<RecyclerView>(R.id.rv_attachments)
            .addItemDecoration(dividerItemDecoration)
    }

    override fun initObservers() {
        // Removing earlier observers first keeps repeated initObservers calls from stacking
        // duplicate callbacks on the same owner.
        baseFragmentViewModel.updateListAttachmentsEvent
            .removeObservers(this)
        baseFragmentViewModel.updateListAttachmentsEvent.observe(this,
            Observer {
                // A null from getContentIfNotHandled skips the update, so only unhandled content
                // reaches the shared list.
                it.getContentIfNotHandled()?.let { listAttachments ->
                    sharedViewModel.setListAttachments(listAttachments)
                }
            })

        baseFragmentViewModel.sendUploadResultEvent.removeObservers(this)
        baseFragmentViewModel.sendUploadResultEvent.observe(this,
            Observer {
                it.getContentIfNotHandled()?.let { isSuccess ->
                    manageUploadResult(isSuccess)
                }
            })

        sharedViewModel.listAttachment.removeObservers(this)
        // Any change to the shared list, including the one pushed above, rebuilds or refreshes the
        // adapter.
        sharedViewModel.listAttachment.observe(this,
            Observer {
                updateListAttachments(it)
            })
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts a fresh upload, including the first display and each return to this
        // screen.
        retryUpload()
    }

    /**
     * A null context or null list leaves the adapter untouched. For example, a first list of 2
     * items creates the adapter, and a later list of 3 calls updateData on it.
     */
    private fun updateListAttachments(listAttachments: List<AttachmentMYM>?) {
        context?.let { context ->
            listAttachments?.let {
                if (mAdapter != null) {
                    mAdapter?.updateData(it)
                } else {
                    mAdapter = AttachmentsAdapter(context, it, this, false)
                    view!!.findViewById<RecyclerView>(R.id.rv_attachments).apply {
                        adapter = mAdapter
                    }
                }
            }
        }
    }

    private fun uploadAttachments() {
        sharedViewModel.resetAttachmentStatus()
        val idIncident = sharedViewModel.getIncidentId()
        val listAttachments = sharedViewModel.getListAttachments()
        // With no incident id, nothing is uploaded and the failure UI is shown at once.
        if (idIncident != null) {
            baseFragmentViewModel.uploadAttachments(idIncident, listAttachments)
        } else {
            manageUploadResult(false)
        }


    }

    private fun setListener() {
        view!!.findViewById<CustomTextView>(R.id.btn_retry).apply {
            isEnabled = true
        }

        // Retry runs the same reset-and-upload path that onResume uses.
        view!!.findViewById<CustomTextView>(R.id.btn_retry).setOnClickListener {
            sharedViewModel.pushClickEvent(
                "CONTACTFORM_UPLOAD",
                "CLICK_RETRY",
                "OPEN_CONTACTFORM_SUBMISSION_PAGE",
                ""
            )
            retryUpload()
        }
        view!!.findViewById<CustomTextView>(R.id.btn_ignore).setOnClickListener {
            sharedViewModel.pushClickEvent(
                "CONTACTFORM_UPLOAD",
                "CLICK_IGNORE",
                "OPEN_CONTACTFORM_CONFIRMATION_PAGE",
                ""
            )
            // Ignoring the failed upload still completes the form flow as a success.
            sharedViewModel.triggerSendFormSuccessEvent()
        }
    }

    private fun manageUploadResult(isUploadSuccessful: Boolean) {
        if (isUploadSuccessful) {
            sharedViewModel.triggerSendFormSuccessEvent()
        } else {
            // Failure keeps the user here, swapping in the partial-success title and revealing the
            // explanation and both buttons.
            view!!.findViewById<CustomTextView>(R.id.tv_title_upload)
                .setText(R.string.RLC_ContactForm_ConfirmationPage_PartialSuccess)
            view!!.findViewById<CustomTextView>(R.id.tv_text_upload).visibility = View.VISIBLE
            view!!.findViewById<CustomTextView>(R.id.btn_ignore).visibility = View.VISIBLE
            view!!.findViewById<CustomTextView>(R.id.btn_retry).visibility = View.VISIBLE
        }
    }

    private fun retryUpload() {
        view!!.findViewById<CustomTextView>(R.id.tv_title_upload)
            .setText(R.string.RLC_ContactForm_ConfirmationPage)
        view!!.findViewById<CustomTextView>(R.id.tv_text_upload).visibility = View.GONE
        // INVISIBLE, unlike GONE for the text, keeps the buttons' space in the layout while an
        // upload is running.
        view!!.findViewById<CustomTextView>(R.id.btn_ignore).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextView>(R.id.btn_retry).visibility = View.INVISIBLE
        uploadAttachments()
    }

    /**
     * Left empty, so remove clicks from the adapter have no effect on this screen.
     */
    override fun onRemoveAttachmentClick(position: Int) {

    }
}
