/*
 * Shows attachments in a RecyclerView, one row per item with its name and a status area. In
 * editable mode each row offers a remove icon whose tap passes the row position to the caller's
 * listener. Otherwise the item's status picks an icon or a progress bar. The list can be swapped
 * later through updateData, which redraws all rows.
 */
package com.base.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.AttachmentMYM
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

class AttachmentsAdapter(
    private val context: Context,
    private val listAttachments: List<AttachmentMYM>,
    private val listener: OnRemoveAttachmentItemClickListener,
    private val isEditable: Boolean
) : RecyclerView.Adapter<AttachmentsAdapter.AttachmentsListHolder>() {

    /**
     * Starts as the constructor list and is replaced by the reference passed to updateData;
     * binding and counting always read this field.
     */
    private var mListAttachments = listAttachments

    class AttachmentsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var view: View = itemView
        private val tvFileName: CustomTextView = itemView.findViewById(R.id.tv_filename)
        private val ivStatus: ImageView = view.findViewById(R.id.iv_status)
        private val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)

        fun initialize(
            item: AttachmentMYM, action: OnRemoveAttachmentItemClickListener, isEditable: Boolean,
        ) {
            tvFileName.text = item.name
            // Resets the listener and visibility first because holders are reused for other items.
            ivStatus.setOnClickListener(null)
            ivStatus.visibility = View.INVISIBLE
            progressBar.visibility = View.INVISIBLE

            if (isEditable) {
                ivStatus.let {
                    it.visibility = View.VISIBLE
                    it.setImageResource(R.drawable.header_fermer)
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The position is read when tapped, not when bound, so it follows
                            // moves; RecyclerView gives -1 if the holder is no longer tied to a
                            // row.
                            action.onRemoveAttachmentClick(adapterPosition)
                        }
                    })
                }
                progressBar.visibility = View.INVISIBLE
            } else {
                // Status 1 shows header_valider, 2 shows icon_alert_small, 3 shows only the
                // progress bar, and any other value shows neither.
                when (item.status) {
                    1 -> {
                        ivStatus.let {
                            it.visibility = View.VISIBLE
                            it.setImageResource(R.drawable.header_valider)
                        }
                        progressBar.visibility = View.INVISIBLE
                    }
                    2 -> {
                        ivStatus.let {
                            it.visibility = View.VISIBLE
                            it.setImageResource(R.drawable.icon_alert_small)
                        }
                        progressBar.visibility = View.INVISIBLE
                    }
                    3 -> {
                        ivStatus.visibility = View.INVISIBLE
                        progressBar.visibility = View.VISIBLE
                    }
                    else -> {
                        ivStatus.visibility = View.INVISIBLE
                        progressBar.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Listener to perform actions on list item click.
     */
    interface OnRemoveAttachmentItemClickListener {
        /**
         * Receives the adapter position of the row whose remove icon was tapped.
         */
        fun onRemoveAttachmentClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentsListHolder {
        // Not attached to parent, because RecyclerView adds the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_item_attachment_refacto, parent, false)
        return AttachmentsListHolder(view)
    }

    override fun onBindViewHolder(holder: AttachmentsListHolder, position: Int) {
        val item = mListAttachments[position]
        holder.initialize(item, listener, isEditable)
    }

    override fun getItemCount(): Int {
        return mListAttachments.size
    }

    /**
     * Update the list data and notify changes
     * @param newList the latest list of attachments
     */
    fun updateData(newList: List<AttachmentMYM>) {
        mListAttachments = newList
        // Rebinds every row, since no per-item difference is computed.
        notifyDataSetChanged()
    }
}
