/*
 * Shows a numbered list of tutorial step texts and logs a screen-open event each time its view is
 * created. The factory stores the strings directly in a field. onSaveInstanceState and onCreate
 * carry that field across recreation under the "listSteps" key. onViewCreated then rebuilds one
 * inflated row per string.
 */
package com.peldeto.mym.smartaccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment

class TutorialFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(listSteps: ArrayList<String>): TutorialFragment {
            val tutorialFragment = TutorialFragment()
            tutorialFragment.listSteps = listSteps
            return tutorialFragment
        }

        @JvmStatic
        fun newInstance(): TutorialFragment {
            return TutorialFragment()
        }
    }




    /**
     * onViewCreated reads this field, so it must be set by then, either by the factory or by the
     * restore in onCreate.
     */
    lateinit var listSteps: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the Bundle is null and the field keeps the list given to newInstance.
        // After recreation the saved copy replaces it.
        savedInstanceState?.getStringArrayList("listSteps")?.let { listSteps = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard is needed because reading an unset lateinit property throws
        // UninitializedPropertyAccessException.
        if (::listSteps.isInitialized) {
            outState.putStringArrayList("listSteps", listSteps)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_REGISTER_PHONE_OTHERPHONE", "")
        return inflater.inflate(R.layout.fragment_tutorial, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTutorialSteps(listSteps)
    }

    private fun setupTutorialSteps (steps: ArrayList<String>) {
        // Clearing first keeps rows from piling up when the view is rebuilt. With steps ["A", "B",
        // "A"] the result is exactly three rows, numbered 1, 2 and 3.
        view!!.findViewById<LinearLayout>(R.id.llTutoBody).removeAllViews()
        for ((index, step) in steps.withIndex()) {
            val stepName = LayoutInflater.from(context).inflate(R.layout.layout_tuto_step, null)
            val tvStepNumber = stepName.findViewById<TextView>(R.id.tvStepNumber)
            // Numbered by position, so identical step strings still get their own numbers.
            tvStepNumber.text = (index+1).toString()
            val tvStepDescription = stepName.findViewById<TextView>(R.id.tvStepDescription)
            tvStepDescription.text = step
            view!!.findViewById<LinearLayout>(R.id.llTutoBody).addView(stepName)
        }
    }
}
