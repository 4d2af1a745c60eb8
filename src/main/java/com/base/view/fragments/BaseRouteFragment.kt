/*
 * Shows a fixed screen with an icon, a title, a message and two action buttons, filled in from
 * fragment arguments and run by a shared view model that subclasses supply the button actions for.
 * On create it loads the view model's Koin module, and on view creation it binds the two buttons.
 * initViews reads the arguments and passes them to the view model, and the view model emits a
 * parameter object that initObservers applies to the views. A button click goes to the view model,
 * which sends a true value back on a LiveData that calls the subclass's abstract handler.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.base.framework.di.vmBaseRouteModules
import com.base.view.viewmodel.BaseRouteViewModel
import com.peldeto.mym.R
import com.peldeto.mym.mypeugeot.R.id as ViewIds
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules

/**
 * Base screen showing an icon, a title, a message and up to two action buttons.
 */
abstract class BaseRouteFragment<VM : BaseFragmentViewModel> : BaseFragment<VM>(), View.OnClickListener {

    /**
     * Resolved lazily by Koin on first access, so the module loaded in onCreate is registered
     * before initObservers or initViews touch it.
     */
    protected val baseRouteViewModel: BaseRouteViewModel by viewModel()

    protected lateinit var firstActionButton: Button
    protected lateinit var secondActionButton: Button

    /**
     * The lazy delegate makes loadKoinModules run at most once per fragment instance, however
     * often injectFeatures is called.
     */
    private val loadModules by lazy {
        loadKoinModules(listOf(vmBaseRouteModules))
    }

    private fun injectFeatures() = loadModules

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectFeatures()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_base_route_refacto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lateinit buttons are assigned only here, so initViews must run after onViewCreated
        // or it throws UninitializedPropertyAccessException.
        firstActionButton = view.findViewById(ViewIds.base_route_action1_btn)
        secondActionButton = view.findViewById(ViewIds.base_route_action2_btn)
    }


    override fun initObservers() {
        // For each element, a true flag sets its content and a false flag sets it to GONE; the
        // true branch leaves visibility as it is.
        baseRouteViewModel.baseRouteViewParam.observe(viewLifecycleOwner, Observer {
            if (it.iconVisible) {
                view!!.findViewById<ImageView>(R.id.base_route_icon_iv).setImageResource(it.iconRes)
            } else {
                view!!.findViewById<ImageView>(R.id.base_route_icon_iv).visibility = View.GONE
            }
            if (it.titleVisible) {
                view!!.findViewById<CustomTextView>(R.id.base_route_title_tv).text = it.titleStr
            } else {
                view!!.findViewById<CustomTextView>(R.id.base_route_title_tv).visibility = View.GONE
            }
            if (it.messageVisible) {
                view!!.findViewById<CustomTextView>(R.id.base_route_message_tv).text = it.messageStr
            } else {
                view!!.findViewById<CustomTextView>(R.id.base_route_message_tv).visibility = View.GONE
            }
            if (it.action1Visible) {
                view!!.findViewById<CustomButton>(R.id.base_route_action1_btn).text = it.action1LabelStr
            } else {
                view!!.findViewById<CustomButton>(R.id.base_route_action1_btn).visibility = View.GONE
            }
            if (it.action2Visible) {
                view!!.findViewById<CustomButton>(R.id.base_route_action2_btn).text = it.action2LabelStr
            } else {
                view!!.findViewById<CustomButton>(R.id.base_route_action2_btn).visibility = View.GONE
            }
        })

        // Only a true value calls the handler, so a false emission from the view model does
        // nothing.
        baseRouteViewModel.fistActionButtonClick.observe(viewLifecycleOwner, Observer {
            if (it) onClickFirstActionButton()
        })
        baseRouteViewModel.secondActionButtonClick.observe(viewLifecycleOwner, Observer {
            if (it) onClickSecondActionButton()
        })
    }

    override fun initViews() {
        firstActionButton.setOnClickListener(this)
        secondActionButton.setOnClickListener(this)

        // If an argument is missing, the icon falls back to 0 and the texts fall back to empty
        // strings, so the view model always gets five non-null values.
        val idIcon = arguments?.getInt("ARG_ID_ICON") ?: 0
        val title = arguments?.getString("ARG_TITLE") ?: ""
        val message = arguments?.getString("ARG_MESSAGE") ?: ""
        val action1 = arguments?.getString("ARG_ACTION_1") ?: ""
        val action2 = arguments?.getString("ARG_ACTION_2") ?: ""

        baseRouteViewModel.initView(idIcon, title, message, action1, action2)
    }

    /**
     * Clicks go through the view model instead of calling the handlers directly, so the action
     * reaches the subclass through the observers set up in initObservers.
     */
    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.base_route_action1_btn -> baseRouteViewModel.onFirstActionButtonClick()
            ViewIds.base_route_action2_btn -> baseRouteViewModel.onSecondActionButtonClick()
            else -> { /*  IGNORE  */ }
        }
    }

    /**
     * Subclasses define what each button does; these run on the main thread from the LiveData
     * observers.
     */
    abstract fun onClickFirstActionButton()
    abstract fun onClickSecondActionButton()

}
