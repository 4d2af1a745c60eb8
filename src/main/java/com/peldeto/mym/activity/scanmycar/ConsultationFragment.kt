/*
 * Shows the consultation layout, whose loading view stays until showConsultation hides it. The
 * companion object keeps a single instance and instance() hands it out, so every caller shares the
 * same fragment object.
 */
package com.peldeto.mym.activity.scanmycar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.peldeto.mym.R

class ConsultationFragment : Fragment() {

    // Single shared instance, created on first use and reused afterwards
    companion object {
        private var singleton: ConsultationFragment? = null

        fun instance(): ConsultationFragment {
            if (singleton ==
                null
            ) singleton =
                ConsultationFragment()
            return singleton!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consultation, container, false)
    }

    /**
     * Does nothing if the view has not been created yet, because view is null then.
     */
    fun showConsultation() {
        view?.findViewById<RelativeLayout>(R.id.loading_view)?.visibility = View.INVISIBLE
    }
}
