/*
 * Shows the details of one technical check, with a proposed date, a free-price banner, a button
 * that starts a declaration and optional legal and partner links. onCreateView reads the check and
 * a step flag from the arguments, or from saved state when there are no arguments. It then picks
 * one of two layouts and records the choice in the showContact field. onActivityCreated fills that
 * layout and, only for the contact layout, wires a sliding contact panel. onResume then pushes
 * dealer and check data into the child ContactSheetFragment that the panel holds.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity
import com.peldeto.mym.maintenance.viewmodel.MaintenanceViewModel
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.PrefereTotalView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class TechnicalControlDetailsFragment : BaseFragment<MaintenanceViewModel>() {

    private var root: ViewGroup? = null
    private val viewModel: MaintenanceViewModel by viewModel()
    /**
     * Bundle and Intent keys; EXTRA carries the check in the arguments, in the saved state and in
     * the intent sent to MaintenanceDeclarationActivity.
     */
    private val EXTRA_STEP_DECLARABLE = "STEP"
    private val EXTRA = "EXTRA"

    private val TYPE = "TYPE"
    private val TECHNICAL = "TECHNICAL"

    // SLIDING PANEL
    private var slidingPaneLayout: SlidingUpPanelLayout? = null
    /**
     * Set in onCreateView from the local showContact of the same name, and read later by
     * onActivityCreated and refreshSlidingPanel to decide whether the contact panel exists.
     */
    private var showContact = false
    private var technicalCheckBO: TechnicalCheckBO? = null


    /**
     * Builds a new fragment rather than using this one, so it has to be called on some existing
     * instance; the check and flag travel through the arguments Bundle.
     */
    fun newInstance(newTechnicalCheckBO: TechnicalCheckBO, stepDeclarable: Boolean): TechnicalControlDetailsFragment {
        val fragment = TechnicalControlDetailsFragment()
        val trans = Bundle()
        trans.putParcelable(EXTRA, newTechnicalCheckBO)
        trans.putBoolean(EXTRA_STEP_DECLARABLE, stepDeclarable)
        fragment.arguments = trans
        return fragment
    }

    override fun initViews() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Arguments take priority; saved state is read only when there are no arguments and it
        // holds a non-null check.
        if (arguments != null) {
            technicalCheckBO = arguments?.getParcelable(EXTRA)
            // The flag is Boolean? because reading through arguments?. gives a nullable value.
            isStepDeclarable = arguments?.getBoolean(EXTRA_STEP_DECLARABLE)
        } else if (savedInstanceState?.getParcelable<Parcelable>(EXTRA) != null) {
            technicalCheckBO = savedInstanceState.getParcelable(EXTRA)
            isStepDeclarable = savedInstanceState.getBoolean(EXTRA_STEP_DECLARABLE)
        }

        val isPreTechnicalActivated: Boolean =
            viewModel.isPreTechnicalCheckEnabled.value
                ?: false

        var showContact = false

        // If no check is found, no layout is inflated and root stays null, so every later lookup
        // that goes through root? is skipped and the fragment returns no view.
        technicalCheckBO?.let {
            // Contact is shown only for a check that is not performed, with pre-technical off and
            // a theoric date not yet past. A missing date becomes 0L, which is always before now,
            // so it picks the no-contact layout.
            showContact =
                !it.isPerformed && !isPreTechnicalActivated && ((technicalCheckBO?.theoricDate?.time
                    ?: 0L) >= System.currentTimeMillis())

            if (showContact) {
                this.showContact = true
                root = inflater.inflate(
                    R.layout.v2_fragment_technical_control_details,
                    container,
                    false
                ) as ViewGroup

            } else {
                this.showContact = false
                root = inflater.inflate(
                    R.layout.v2_fragment_technical_control_details_no_contact,
                    container,
                    false
                ) as ViewGroup


            }

            // Sends the open-screen tag once per view creation, and only when a check exists.
            BaseActivity.taggingRepository.pushOpenScreenEvent(
                "SHOW_MAINTENANCE_MANUALLY",
                ""
            )

        }

        if (viewModel.isDS()) {
            root?.setBackgroundColor(Color.WHITE)
        }

        return root
    }

    private var isStepDeclarable: Boolean? = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(false)

        val date = root?.findViewById<View>(com.peldeto.mym.mypeugeot.maintenance.R.id.txt_date) as? TextView
        val image_picto = root?.findViewById<View>(com.peldeto.mym.mypeugeot.maintenance.R.id.imgPicto) as? ImageView
        // Tints the icon white and its background pink, both with SRC_IN.
        image_picto?.drawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        image_picto?.background?.setColorFilter(
            ContextCompat.getColor(requireContext(), R.color.pink),
            PorterDuff.Mode.SRC_IN
        )
        // trimIndent gives two lines, the proposed-date label and then the date with its year, for
        // example "label" + newline + the formatted date; without a date the second line is empty.
        val textDate = """
            ${getString(R.string.txt_proposed_date)}
            ${technicalCheckBO?.theoricDate?.time?.let { DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR) } ?: ""}
            """.trimIndent()
        UIUtils.spanRelativeSizeTextView(
            date,
            textDate,
            getString(R.string.txt_proposed_date),
            0.9f
        )

        val title = root?.findViewById<View>(R.id.title) as? TextView
        val description = root?.findViewById<View>(R.id.description) as? TextView

        // Mise à jour des textes selon si on a activé ou non le pré technical
        when (viewModel.isPreTechnicalCheckEnabled?.value) {
            true -> {
                title?.text = getString(
                    R.string.MAINTENANCE_TECHNICAL_CHECK_PRETECHNICAL_BUTTON_TITLE,
                    getString(R.string.TECHNICAL_CHECK_NAME)
                )
                description?.text = getString(
                    R.string.MAINTENANCE_TECHNICAL_CHECK_PRETECHNICAL_BUTTON_TEXT,
                    getString(R.string.TECHNICAL_CHECK_NAME)
                )
            }

            false -> {
                title?.text = getString(
                    R.string.MAINTENANCE_TECHNICAL_CHECK_TITLE,
                    getString(R.string.TECHNICAL_CHECK_NAME)
                )
                description?.text = getString(
                    R.string.MAINTENANCE_TECHNICAL_CHECK_DESC,
                    getString(R.string.TECHNICAL_CHECK_NAME)
                )
            }
            else -> {

            }
        }

        // The sliding panel views exist only in the contact layout, so wiring is limited to that
        // case.
        if (showContact) {
            initSlidingPanel()
        }

        val price = root?.findViewById<View>(R.id.price) as? TextView
        val unitView = root?.findViewById<androidx.constraintlayout.widget.Group>(R.id.unitView)
        val priceDescription = root?.findViewById<View>(R.id.priceDescription) as? TextView
        val priceBaniereDescription = root?.findViewById<View>(R.id.baniereDescription) as? TextView

        // Both layouts are handled: the price block is filled only if this layout has a price
        // view, and then the unit and description views are hidden.
        if (price != null) {
            // The trailing "*" pairs with the "*" put in front of the legal link below.
            price.text = requireActivity().getString(R.string.txt_free).toString() + "*"
            price.textSize = 15f

            unitView?.visibility = View.GONE
            priceDescription?.visibility = View.GONE

            priceBaniereDescription?.setText(R.string.txt_maintenance_price)
        }

        val btn = root?.findViewById<View>(R.id.declareButton) as? TextView
        // Each click passes the current check and the TECHNICAL type to the declaration screen.
        btn?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                val intent =
                    Intent(requireContext(), MaintenanceDeclarationActivity::class.java)
                intent.putExtra(EXTRA, technicalCheckBO)
                intent.putExtra(TYPE, TECHNICAL)

                startActivity(intent)
            }
        })

        val txtCguControl = root?.findViewById<View>(R.id.txt_legal) as? TextView
        txtCguControl?.let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        val urlCGUControl = viewModel.urlCguControl()
        // An empty or null URL hides the legal link, so no click handler is set.
        if (TextUtils.isEmpty(urlCGUControl)) {
            txtCguControl?.visibility = View.GONE
        } else {
            txtCguControl?.let { it.text = "*" + it.text }
            txtCguControl?.setOnClickListener {

                // Tags the click before the web view opens.
                viewModel.pushClickEvent(
                    "TECHNICALCHECK_DETAIL",
                    "CLICK_TECHNICALCONTROL_UGC",
                    "OPEN_WEB_CGU_CONTROL",
                    ""
                )
                val intent = Intent(
                    context,
                    WebviewSimpleActivity::class.java
                )
                intent.putExtra("arg_title", getString(R.string.title_cgu_control))
                intent.putExtra("arg_url", urlCGUControl)
                requireContext().startActivity(intent)
            }
        }

        initPreferTotal()
    }

    override fun initObservers() {
        // Each change of the pre-technical LiveData calls isPreTechnicalCheckEnabled_2 on the view
        // model. The emitted value is not read, and the observer lives with the view lifecycle.
        viewModel.isPreTechnicalCheckEnabled
            .observe(viewLifecycleOwner, Observer {
                viewModel.isPreTechnicalCheckEnabled_2()
            })
    }

    /**
     * Runs on every resume, so the child contact sheet is refreshed after returning from the
     * declaration or web screens.
     */
    override fun onResume() {
        super.onResume()
        refreshSlidingPanel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These values are read back in onCreateView only when the fragment has no arguments; the
        // flag is stored only when it is not null.
        outState.putParcelable(EXTRA, this.technicalCheckBO)
        isStepDeclarable?.let { outState.putBoolean(EXTRA_STEP_DECLARABLE, it) }

        super.onSaveInstanceState(outState)
    }

    private fun initSlidingPanel() {
        this.slidingPaneLayout =
            root?.findViewById<View>(com.peldeto.mym.mypeugeot.maintenance.R.id.sliding_layout) as? SlidingUpPanelLayout

        val contactButton = root?.findViewById<View>(R.id.btn_contact) as? TextView
        contactButton?.setOnClickListener {
            // Any panel state other than COLLAPSED, anchored or expanded for example, is collapsed
            // by the contact button.
            if (SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPaneLayout?.panelState) {
                slidingPaneLayout?.panelState =
                    SlidingUpPanelLayout.PanelState.EXPANDED
            } else {
                slidingPaneLayout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }

        }
        // Prevent scroll view touch to be a swipe
        val nestedScrollView =
            root?.findViewById<View>(com.peldeto.mym.mypeugeot.maintenance.R.id.scrollView)
        // A touch on the scroll view while the panel is open collapses it and consumes the event,
        // so that first touch scrolls nothing. Once the panel is collapsed, returning false hands
        // touches back to the scroll view.
        nestedScrollView?.setOnTouchListener { _, _ ->
            if (slidingPaneLayout?.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingPaneLayout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
    }


    private fun refreshSlidingPanel() {

        // Looks up the child sheet for each call. The dealer refresh and the hidden quotation
        // button apply only in the contact layout, and a missing child fragment makes each call do
        // nothing.
        if (showContact) {
            val fragment = childFragmentManager.findFragmentById(R.id.ContactSheetFragment) as ContactSheetFragment?
            fragment?.onDealerChanged()
            (childFragmentManager.findFragmentById(R.id.ContactSheetFragment) as ContactSheetFragment?)
                ?.hideQuotationButton()
        }

        // Check data is passed to the sheet even when showContact is false; without a
        // ContactSheetFragment in the layout, the lookup returns null and nothing happens.
        technicalCheckBO?.let { technicalCheck ->
            val fragment = childFragmentManager.findFragmentById(R.id.ContactSheetFragment) as ContactSheetFragment?
            fragment?.setDataForTechnicalCheck(technicalCheck)
        }
    }

    private fun initPreferTotal() {
        val preferTotalView = root?.findViewById<PrefereTotalView>(R.id.prefere_total)
        // When the partner option is off, the view is hidden and no logo or click handler is set.
        if (viewModel.isPrefereTotal()) {
            preferTotalView?.loadLogo(viewModel.urlPreferTotalLogo());
            preferTotalView?.setOnClickInfoListener(View.OnClickListener {
                // The web view URL joins the middleware base and the partner path with no
                // separator, and the title is filled with the brand name.
                this.startActivity(
                    Intent(
                        this.context,
                        WebviewSimpleActivity::class.java
                    ).putExtra(
                        "arg_title",
                        getResources().getString(
                            R.string.TECHNICAL_CHECK_ADV_ACTION_TITLE,
                            getResources().getString(R.string.brand_name)
                        )
                    )
                        .putExtra(
                            "arg_url",
                            viewModel.urlMiddleware() + viewModel.urlPrefereTotal()
                        )
                )
            })
        } else {
            preferTotalView?.visibility = View.GONE
        }

    }

}
