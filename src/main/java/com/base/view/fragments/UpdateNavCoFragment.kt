/*
 * Builds the connected-navigation updates screen as four collapsible sections (MapCare, RCC, NAC
 * software and NAC maps), each filled from update records the view model supplies. refreshData is
 * the single rebuild path. It first caches the brand-update settings, then each set*View method
 * either hides its group or inflates rows and passes them to the group's addContent with a badge
 * count of 1 or 0. Download buttons build a plain-text email and open a chooser, help buttons open
 * the record's help URL, and both log click events through the view model. onActivityCreated sets
 * the view model and dateFormat and must run before any rebuild. After that, the BTA observer and
 * an activity result with request code 131 also trigger rebuilds.
 */
package com.base.view.fragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBTASuccessData
import com.base.view.viewmodel.UpdateNavCoViewModel
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.mym.R
import com.peldeto.mym.R.id as ViewIds
import com.peldeto.mym.utilities.BTACodeSecureUtils
import com.peldeto.mym.view.ConnectivityServiceExpandableViewGroup
import com.peldeto.mym.view.CustomTextView
import java.text.DateFormat
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Each section needs the fragment's inflated view, so every rebuild dereferences view with !!.
 * Rebuilds are only valid between onCreateView and the view's destruction.
 */
class UpdateNavCoFragment : BaseFragment<UpdateNavCoViewModel>() {

    /**
     * These three brand-update fields are copied from the view model by initBrandUpdate on each
     * refresh. The download listeners read them only when clicked, so they see the latest refresh.
     */
    internal var isBrandUpdateEnable: Boolean = false
    internal var brandUpdateWindowsURL: String? = null
    internal var brandUpdateMacURL: String? = null
    /**
     * Holds the root inflated in onCreateView. The constructor parameter of the same name is the
     * parent group, not this field.
     */
    private var container: View? = null
    /**
     * lateinit, assigned in onActivityCreated. initCommonUpdateView formats with it when a record
     * has an update date, so that path fails if it runs before onActivityCreated.
     */
    private lateinit var dateFormat: DateFormat
    /**
     * Its vin is used as part of the badge preference keys and passed to the has*NewUpdate checks.
     * A null car gives a null vin in those calls.
     */
    var userCarMYM: UserCarMYM? = null

    /**
     * Region code compared ignoring case, so "fr" or "FR" also selects the France label.
     */
    private val MAPCARE_REGION_FRANCE_KEY = "Fr"
    private val MAPCARE_REGION_FRANCE_VALUE = "France"
    private val MAPCARE_REGION_EUROPE_VALUE = "Europe"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // framework attaches the returned view itself.
        this.container =
            inflater.inflate(R.layout.layout_connectivity_coonectnav_mapcare_refacto, container, false)
        return this.container
    }


    /**
     * No extra dependency modules are loaded for this screen; the view model comes from
     * getViewModel in onActivityCreated.
     */
    override fun getModulesList(): List<Module> {
        return emptyList()
    }

    override fun initViews() {
        // Overwrites the car already read in onActivityCreated with the view model's current
        // selection.
        userCarMYM = baseFragmentViewModel.getSelectedCar()
        // Starts the BTA contract request; the result does not come back here but through the
        // userContractBTASuccessData observer registered in initObservers.
        baseFragmentViewModel.callGetInfoForUserContractBTAData()
    }

    override fun initObservers() {
        baseFragmentViewModel.userContractBTASuccessData
            .observe(viewLifecycleOwner, object : Observer<UserContractBTASuccessData?> {
                override fun onChanged(t: UserContractBTASuccessData?) {
                    // Null emissions are ignored, so only a real contract result marks the code as
                    // successful and rebuilds the sections.
                    t ?: return
                    // Records success for this contract's VIN before refreshData runs, so the
                    // rebuild reads the updated state.
                    BTACodeSecureUtils.setCodeSecureSuccess(context, t.vin)
                    refreshData()
                }
            })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be assigned before any section is built, since every set*View method and
        // initBrandUpdate go through baseFragmentViewModel.
        baseFragmentViewModel = getViewModel<UpdateNavCoViewModel>()
        // the sections read the selected car's VIN, which initViews (at start) would set too late
        userCarMYM = baseFragmentViewModel.getSelectedCar()

        // Uses the device's locale date format. initCommonUpdateView relies on it to render the
        // date after the version.
        dateFormat = android.text.format.DateFormat.getDateFormat(context)
        // The first build of all sections. Later builds come from the BTA observer and
        // onActivityResult.
        refreshData()
    }

    /**
     * Rebuilds every section in a fixed order. Each section decides on its own whether to hide its
     * group, so one hidden section does not affect the others.
     */
    fun refreshData() {
        // Runs first so the brand-update fields are current before any download listener can be
        // clicked.
        initBrandUpdate()
        setMapCarView()
        setRccView()
        setNacSoftwareView()
        setNacMappingView()
    }

    /**
     * Builds one generic update row shared by the RCC, NAC software and NAC maps sections. When
     * the record is missing or its status is not "UpdateAvailable" (any case), version and
     * download areas are hidden and a no-update text is shown. Otherwise the row shows the
     * version, an optional date, the given message and the listeners. Views are fetched with safe
     * calls, so an id missing from the layout is skipped rather than crashing.
     */
    fun initCommonUpdateView(
        bo: CarUpdateInfoBO?,
        downloadListener: View.OnClickListener,
        helpListener: View.OnClickListener,
        textMessage: String
    ): ViewGroup {

        // Inflated with a null parent, so the row has no layout params until the caller's group
        // adds it.
        val viewRow1 =
            layoutInflater.inflate(
                com.peldeto.mym.R.layout.layout_rcc_update, null
            ) as ViewGroup

        val versionText = viewRow1.findViewById<TextView>(
            com.peldeto.mym.mypeugeot.R.id.versionDate
        )
        val downloadLayout = viewRow1.findViewById<LinearLayout>(
            com.peldeto.mym.mypeugeot.R.id.infoLayout
        )
        val textDescription = viewRow1.findViewById<TextView>(
            ViewIds.description
        )
        val downloadButton = viewRow1.findViewById<TextView>(
            com.peldeto.mym.mypeugeot.R.id.sendEmail
        )
        val helpButton = viewRow1.findViewById<TextView>(
            com.peldeto.mym.mypeugeot.R.id.help
        )

        // Example: status "updateavailable" passes because the comparison ignores case, while a
        // null record or status "SERVICE_DISABLED" falls into this no-update branch.
        if (bo == null || !"UpdateAvailable".equals(bo.status, true)) {
            versionText?.let { it.visibility = View.GONE }
            downloadLayout?.let { it.visibility = View.GONE }
            textDescription?.let { it.text = getString(R.string.MapCare_Text_NoUpdateAvailable) }
        } else {

            // Example: version "2.1" with a date renders the version string followed by " - " and
            // the locale-formatted date. With a null updateDate, nothing is appended.
            versionText?.let {
                it.text =
                    getString(R.string.RCC_MAJ_Version, bo.updateVersion) +
                        (bo.updateDate?.let { date -> " - " + dateFormat.format(date) } ?: "")
            }
            textDescription?.let { it.text = textMessage }

            // The download listener is attached only in the available branch, so no-update rows
            // have no click action on that button.
            downloadButton?.let { it.setOnClickListener(downloadListener) }

            // The help button appears only when urlHelp is non-empty. A null or "" urlHelp hides
            // it and leaves helpListener unused.
            if (!TextUtils.isEmpty(bo.urlHelp)) {
                helpButton?.let { it.visibility = View.VISIBLE }
                helpButton?.let { it.setOnClickListener(helpListener) }
            } else {
                helpButton?.let { it.visibility = View.GONE }
            }
        }

        return viewRow1
    }

    /**
     * Builds the MapCare section with one row per distinct MapCare record. Each row takes one of
     * four states: missing record, expired subscription, downloadable, or no update. The group
     * gets a badge of 1 when any record is new for this car.
     */
    private fun setMapCarView() {
        // When the view model reports MapCare as not applicable, the group is hidden and no rows
        // are built.
        if (!baseFragmentViewModel.setMapCareView()) {
            val mapCareExpandableGroup =
                view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_mapCare)
            mapCareExpandableGroup.visibility = View.GONE
            return
        }
        // Becomes true only when at least one row is built and the view model reports no NAC, no
        // NAC device, and no NAC or RCC software update.
        var canExpandView = false

        val containerLayout = LinearLayout(context!!)
        containerLayout.orientation = LinearLayout.VERTICAL
        containerLayout.layoutParams =
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Placeholder text view, added to the container only when the record list is null.
        val textViewInfo = layoutInflater.inflate(
            com.peldeto.mym.R.layout.textview_mapcare_description,
            null
        ) as TextView
        // Accumulated with OR across rows. Example: records A (not new) and B (new) give true, and
        // the group badge becomes 1.
        var isNewNav = false

        val carUpdateInfoList =
            baseFragmentViewModel.getMapCareUpdateInfoBOList("MAPCARE")
        // Removes duplicates by the records' equality while keeping first-seen order, since toSet
        // keeps insertion order. Example: [A, B, A] becomes [A, B], and the size used for the
        // Europe label below is 2.
        val carUpdateInfoListNoDuplicate = carUpdateInfoList?.toSet()?.toList()


        // forEach returns Unit, so the run block below executes only when the list itself is null.
        // An empty list adds no rows and no placeholder text.
        carUpdateInfoListNoDuplicate?.forEach { bo ->
            val viewRow1 =
                layoutInflater.inflate(
                    com.peldeto.mym.R.layout.layout_mapcare_refacto, null
                ) as ViewGroup

            if (bo != null) {
                // This status match is exact and case-sensitive, unlike the case-insensitive
                // status checks elsewhere in this class.
                if (bo.status.equals("SubscriptionExpired")) {
                    viewRow1.findViewById<CustomTextView>(
                        ViewIds.versionDate
                    ).visibility = View.GONE
                    viewRow1.findViewById<ConstraintLayout>(
                        ViewIds.infoLayout
                    ).visibility = View.GONE

                    viewRow1.findViewById<CustomTextView>(
                        ViewIds.description_new
                    ).let { tv ->
                        tv.text =
                            getString(R.string.MapCare_Text_Subscription_EXPIRED)
                    }
                    // The region label is set only for the France key or for a two-entry list.
                    // Otherwise the region view keeps whatever the layout defines.
                    if (MAPCARE_REGION_FRANCE_KEY.equals(bo.getRegion(), ignoreCase = true)) {
                        viewRow1.findViewById<CustomTextView>(
                            ViewIds.region
                        ).let { tv ->
                            tv.text =
                                MAPCARE_REGION_FRANCE_VALUE
                        }
                    } else if (carUpdateInfoListNoDuplicate.size == 2) {
                        // without the France key, a two-entry list is labelled as Europe
                        viewRow1.findViewById<CustomTextView>(
                            ViewIds.region
                        ).let { tv ->
                            tv.text =
                                MAPCARE_REGION_EUROPE_VALUE
                        }
                    }
                } else if (isValidForDownaload(bo)) {

                    // Downloadable rows get the same region labelling as expired ones, then the
                    // version date, the end-of-download date, the DRM code and both action
                    // buttons.
                    if (MAPCARE_REGION_FRANCE_KEY.equals(bo.region, ignoreCase = true)) {
                        viewRow1.findViewById<CustomTextView>(
                            ViewIds.region
                        ).let { tv ->
                            tv.text =
                                MAPCARE_REGION_FRANCE_VALUE
                        }
                    } else if (carUpdateInfoListNoDuplicate.size == 2) {
                        // without the France key, a two-entry list is labelled as Europe
                        viewRow1.findViewById<CustomTextView>(
                            ViewIds.region
                        ).let { tv ->
                            tv.text =
                                MAPCARE_REGION_EUROPE_VALUE
                        }
                    }
                    // MapCare est activé
                    viewRow1.findViewById<CustomTextView>(
                        ViewIds.versionDate
                    ).let { tv ->
                        tv.text =
                            getString(
                                R.string.MapCare_MAJ_Version,
                                DateUtils.formatDateTime(
                                    context,
                                    if (bo.getUpdateDate()?.getTime() != null) bo.getUpdateDate()?.getTime() ?: 0 else 0,
                                    DateUtils.FORMAT_SHOW_YEAR
                                )
                            )
                    }
                    // As with the version date above, a missing end date is formatted from
                    // timestamp 0 instead of being hidden.
                    viewRow1.findViewById<CustomTextView>(
                        ViewIds.endDownloadDate
                    ).let { tv ->
                        tv.text =
                            DateUtils.formatDateTime(
                                context,
                                if (bo.getDateEnd()?.getTime() != null) bo.getDateEnd()?.getTime() ?: 0 else 0,
                                DateUtils.FORMAT_SHOW_YEAR
                            )
                    }
                    // Shows the DRM code that setEmailContent also puts into the email body.
                    viewRow1.findViewById<CustomTextView>(
                        ViewIds.codeDRM
                    ).let { tv -> tv.text = bo.getDrm() }
                    viewRow1.findViewById<CustomTextView>(
                        ViewIds.description_new
                    ).let { tv ->
                        tv.text =
                            getString(R.string.MapCare_Text_Update_Download)
                    }
                    // Logs the download click before building the email, so the event is recorded
                    // even if no mail app is chosen.
                    viewRow1.findViewById<CustomTextView>(
                        ViewIds.sendEmail
                    ).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            baseFragmentViewModel.pushClickEvent(
                                "MAPCARE",
                                "CLICK_DOWNLOAD",
                                "MAPCARE_UPDATE_DOWNLOAD",
                                ""
                            )
                            setEmailContent(bo)
                        }
                    })
                    val help = viewRow1.findViewById<CustomTextView>(
                        ViewIds.help
                    )
                    // Help is shown only for a non-empty urlHelp. The click logs an event and then
                    // opens getUrlHelp() in a viewer.
                    if (TextUtils.isEmpty(bo.urlHelp)) {
                        help.visibility = View.GONE
                    } else {
                        help.visibility = View.VISIBLE
                        viewRow1.findViewById<CustomTextView>(
                            ViewIds.help
                        ).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                baseFragmentViewModel.pushClickEvent(
                                    "MAPCARE",
                                    "CLICK_HELP_BUTTON",
                                    "MAPCARE_UPDATE_HELP",
                                    ""
                                )
                                openLink(bo.getUrlHelp())
                            }
                        })
                    }

                } else {
                    // A record that is neither expired nor downloadable (missing DRM, date or
                    // download URL) shows only the no-update text.
                    viewRow1.findViewById<CustomTextView>(
                        ViewIds.versionDate
                    ).visibility = View.GONE
                    viewRow1.findViewById<ConstraintLayout>(
                        ViewIds.infoLayout
                    ).visibility = View.GONE

                    viewRow1.findViewById<CustomTextView>(
                        ViewIds.description_new
                    ).let { tv ->
                        tv.text =
                            getString(R.string.MapCare_Text_NoUpdateAvailable)
                    }
                }
            } else {
                // A null entry in the list still produces a row, with region, version and info
                // hidden and the no-update text shown.
                viewRow1.findViewById<CustomTextView>(
                    ViewIds.region
                ).visibility = View.GONE
                viewRow1.findViewById<CustomTextView>(
                    ViewIds.versionDate
                ).visibility = View.GONE
                viewRow1.findViewById<ConstraintLayout>(
                    ViewIds.infoLayout
                ).visibility = View.GONE
                viewRow1.findViewById<CustomTextView>(
                    ViewIds.description_new
                ).let { tv ->
                    tv.text =
                        getString(R.string.MapCare_Text_NoUpdateAvailable)
                }
            }
            // Evaluated per row, but the condition does not depend on the record. With at least
            // one row, the result is the same for every row.
            if (!baseFragmentViewModel.hasNac() && !baseFragmentViewModel.isNacDevice() && !baseFragmentViewModel.nacUpdateSoftware() && !baseFragmentViewModel.rccUpdateSoftware()
            ) {
                canExpandView = true
            }

            // The OR keeps isNewNav true once any record is new. Later rows cannot reset it to
            // false.
            isNewNav =
                baseFragmentViewModel.hasMapCareNewUpdate(userCarMYM?.vin, bo) || isNewNav

            containerLayout.addView(viewRow1)
        } ?: run {
            // Reached only for a null list. The placeholder is added to the container and then
            // given the no-update text.
            containerLayout.addView(textViewInfo)
            textViewInfo.text = getString(R.string.MapCare_Text_NoUpdateAvailable)
        }

        val mapCareExpandableGroup =
            view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_mapCare)
        if (mapCareExpandableGroup != null) {
            // isNewNav is turned into the badge count passed to the group: 1 when any record is
            // new, otherwise 0.
            mapCareExpandableGroup.addContent(
                getString(R.string.MapCare_Title),
                com.peldeto.mym.R.drawable.ic_maj_carto,
                containerLayout,
                canExpandView,
                if (isNewNav == true) 1 else 0
            )
        }
    }

    /**
     * Builds the NAC maps section. Each distinct NAC_MAPS record gets a common update row, a badge
     * and expand handling. A null or empty list shows a single no-update message instead.
     */
    private fun setNacMappingView() {
        // When NAC map updates do not apply, the group is hidden and nothing else runs.
        if (!baseFragmentViewModel.nacUpdateCarto()) {
            val nacMapsExpandableGroup =
                view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_nac_maps)
            nacMapsExpandableGroup?.visibility = View.GONE
            return
        }

        val carUpdateInfoList =
            baseFragmentViewModel.getMapCareUpdateInfoBOList("NAC_MAPS")

        // Duplicate records collapse by equality while keeping first-seen order, so each distinct
        // record gets one row.
        val carUpdateInfoListNoDuplicate = carUpdateInfoList?.toSet()?.toList()

        val containerLayout = LinearLayout(context!!)
        containerLayout.orientation = LinearLayout.VERTICAL
        containerLayout.layoutParams =
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // COMMON VIEW
        val noSubscriptionTextWarning = layoutInflater.inflate(
            com.peldeto.mym.R.layout.textview_mapcare_description,
            null
        ) as TextView
        // This warning view sits in containerLayout, but the container reaches the group only in
        // the run block below. When records exist, each record's row is passed instead.
        noSubscriptionTextWarning.setTextColor(Color.parseColor("#000000"))
        containerLayout.addView(noSubscriptionTextWarning)

        // takeIf turns an empty list into null, so the run block handles both the null and the
        // empty case.
        carUpdateInfoListNoDuplicate?.takeIf { it.isNotEmpty() }?.forEach { bo ->

            // SERVICE SERVICE_DISABLED
            bo?.let {
                // forEach is inline, so this return leaves setNacMappingView itself. A disabled
                // record hides the whole group and stops all later records. Rows already added for
                // earlier records stay where they are.
                if ("SERVICE_DISABLED".equals(
                        bo.status,
                        true
                    )
                ) {
                    val nacMapsExpandableGroup =
                        view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_nac_maps)
                    nacMapsExpandableGroup?.let {
                        nacMapsExpandableGroup.visibility = View.GONE
                    }
                    return
                }
            }

            // The download listener builds the email from the record at click time. The help
            // listener opens urlHelp and then logs the help event.
            val mapCarLayout =
                initCommonUpdateView(
                    bo,
                    View.OnClickListener {
                        bo?.let {
                            // The brand-update text is used only when the flag is on and both
                            // cached URLs are non-null. Otherwise the generic text plus the
                            // record's download link is used.
                            val commonMailContent = if (isBrandUpdateEnable
                                && brandUpdateWindowsURL != null
                                && brandUpdateMacURL != null
                            ) {
                                val emailContent = getString(
                                    R.string.NAC_Carto_MAJ_EmailText_BrandUpdate,
                                    getString(R.string.brand_name),
                                    brandUpdateWindowsURL,
                                    brandUpdateMacURL
                                )
                                // When either brand check on the view model is true, the email
                                // carries only the brand-update text, without the record's
                                // download link.
                                if (baseFragmentViewModel.isDS() || baseFragmentViewModel.isPeugeot()) {
                                    emailContent
                                } else {
                                    "$emailContent\n\n " + getString(R.string.MapCare_Downdload_Link) + "\u00a0:\u00a0" +
                                            bo.urlDownload
                                }
                            } else {
                                getString(R.string.NAC_Carto_MAJ_EmailText) +
                                        " \n\n  " +
                                        getString(R.string.MapCare_Downdload_Link) + " : " + bo.urlDownload
                            }

                            // The user-help line is appended only for a non-empty urlHelp. The app
                            // name always closes the body.
                            val content = if (!TextUtils.isEmpty(bo.urlHelp)) {
                                "$commonMailContent\n\n  " + getString(R.string.MapCare_User_Help) + " : " + bo.urlHelp
                            } else {
                                commonMailContent
                            }

                            sendUrlEmail(
                                getString(R.string.NAC_Carto_MAJ_mail_object),
                                "$content\n\n " + getString(R.string.app_name)
                            )
                        }
                    },
                    View.OnClickListener {
                        bo?.let {
                            openLink(bo.urlHelp)
                            baseFragmentViewModel.pushClickEvent(
                                "NAC_MAPPING",
                                "CLICK_HELP_BUTTON",
                                "NACMAP_UPDATE_HELP",
                                ""
                            )
                        }
                    },
                    messageCommonUpdateView()
                )

            // Looked up again for each record. A missing group makes the addContent calls below
            // no-ops, but initCommonExpandableGroup still runs with null.
            val rccExpandableGroup =
                view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_nac_maps)
            // The badge count is 1 when the view model reports this record as new for the car's
            // VIN, otherwise 0. The expandable flag is false in both cases.
            if (baseFragmentViewModel.hasNacMappingNewUpdate(userCarMYM?.vin, bo)) {
                if (rccExpandableGroup != null) {
                    rccExpandableGroup.addContent(
                        getString(R.string.NAC_Carto_MAJ_mail_object),
                        R.drawable.ic_maj_carto,
                        mapCarLayout,
                        false,
                        1
                    )
                }
            } else {
                if (rccExpandableGroup != null) {
                    rccExpandableGroup.addContent(
                        getString(R.string.NAC_Carto_MAJ_mail_object),
                        R.drawable.ic_maj_carto,
                        mapCarLayout,
                        false,
                        0
                    )
                }
            }

            // Badge clearing uses the key prefix plus VIN, for example
            // "PREF_LAST_SEEN_NAC_MAPS_VERSION_" followed by the VIN, or followed by "null" when
            // no car is selected.
            initCommonExpandableGroup(
                rccExpandableGroup,
                bo,
                userCarMYM?.vin,
                "PREF_LAST_SEEN_NAC_MAPS_VERSION_"
            )

        } ?: run {
            // The no-update text is set on the warning, and the container holding it becomes the
            // group's only content.
            noSubscriptionTextWarning.text = getString(R.string.MapCare_Text_NoUpdateAvailable)
            val nacMapsExpandableGroup =
                view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_nac_maps)
            nacMapsExpandableGroup?.addContent(
                getString(R.string.NAC_Carto_MAJ_mail_object),
                R.drawable.ic_maj_carto,
                containerLayout,
                false,
                0
            )
        }


    }

    // ---------------- EMAIL SOFT CARD ------------------
    private fun setNacSoftwareView() {

        // Builds the NAC software section from the single NAC_SOFT record. The group is hidden
        // when the feature is off or the record is disabled. A null record still produces a
        // no-update row.
        if (!baseFragmentViewModel.nacUpdateSoftware()) {
            val mapCareExpandableGroup =
                view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_nac_software)
            mapCareExpandableGroup?.visibility = View.GONE
            return
        }

        // A single record, not a list. A null result skips the disabled check and reaches
        // initCommonUpdateView, which shows the no-update state.
        val carUpdateInfo = baseFragmentViewModel.getCarUpdateInfo("NAC_SOFT")
        // SERVICE SERVICE_DISABLED
        carUpdateInfo?.let {
            // The status match ignores case. Returning here leaves the group hidden and skips
            // building the row and badge.
            if ("SERVICE_DISABLED".equals(
                    carUpdateInfo.status,
                    true
                )
            ) {
                val mapCareExpandableGroup =
                    view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_nac_software)
                mapCareExpandableGroup?.visibility = View.GONE
                return
            }
        }

        val viewRow1 =
            initCommonUpdateView(
                carUpdateInfo,
                View.OnClickListener {
                    carUpdateInfo?.let {
                        baseFragmentViewModel.pushClickEvent(
                            "NAC_SOFTWARE",
                            "CLICK_DOWNLOAD",
                            "NACSOFT_UPDATE_DOWNLOAD",
                            ""
                        )

                        // Same brand-update rule as the other sections: the flag must be on and
                        // both cached URLs non-null.
                        val emailContent = if (isBrandUpdateEnable
                            && brandUpdateWindowsURL != null
                            && brandUpdateMacURL != null
                        ) {
                            val emailContent = getString(
                                R.string.RCC_EmailText_BrandUpdate,
                                getString(R.string.brand_name),
                                brandUpdateWindowsURL,
                                brandUpdateMacURL
                            )
                            // The trailing + applies to the whole if expression, so the activation
                            // key link from urlLicense is appended in both sub-branches.
                            if (baseFragmentViewModel.isDS() || baseFragmentViewModel.isPeugeot()) {
                                emailContent
                            } else {
                                "$emailContent\n\n " + getString(R.string.MapCare_Downdload_Link) + " : " +
                                        carUpdateInfo.urlDownload
                            } + "\n\n " + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.urlLicense
                        } else {
                            // The non-brand body carries the generic text, the download link and
                            // the activation key link.
                            getString(R.string.RCC_EmailText) + " \n\n " + getString(R.string.MapCare_Downdload_Link) +
                                    " \n\n : " + carUpdateInfo.urlDownload + " \n\n " + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.urlLicense
                        }

                        val content = if (!TextUtils.isEmpty(carUpdateInfo.urlHelp)) {
                            "$emailContent\n\n " + getString(R.string.MapCare_User_Help) + " : " + carUpdateInfo.urlHelp
                        } else {
                            emailContent
                        }
                        sendUrlEmail(
                            getString(R.string.RCC_MailObject),
                            "$content\n\n " + getString(R.string.app_name)
                        )

                    }
                },
                View.OnClickListener {
                    carUpdateInfo?.let {
                        openLink(carUpdateInfo.urlHelp)
                        baseFragmentViewModel.pushClickEvent(
                            "NAC_SOFTWARE",
                            "CLICK_HELP_BUTTON",
                            "NACMAP_UPDATE_HELP",
                            ""
                        )

                    }
                },
                messageCommonUpdateView()
            )

        // Badge is 1 when hasNacSoftwareNewUpdate is true, otherwise 0. The group is not marked
        // expandable.
        val rccExpandableGroup =
            view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_nac_software)
        if (baseFragmentViewModel.hasNacSoftwareNewUpdate(
                userCarMYM?.vin,
                carUpdateInfo
            )
        ) {
            if (rccExpandableGroup != null) {
                rccExpandableGroup.addContent(
                    getString(R.string.RCC_Title),
                    R.drawable.ic_maj_ecran_tactile,
                    viewRow1,
                    false,
                    1
                )
            }
        } else {
            if (rccExpandableGroup != null) {
                rccExpandableGroup.addContent(
                    getString(R.string.RCC_Title),
                    R.drawable.ic_maj_ecran_tactile,
                    viewRow1,
                    false,
                    0
                )
            }
        }
        // The badge is cleared under a key built from the NAC software prefix and the VIN.
        initCommonExpandableGroup(
            rccExpandableGroup,
            carUpdateInfo,
            userCarMYM?.vin,
            "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_"
        )
    }

    /**
     * Clears a section's badge for the record's update version. This happens at once if the group
     * is already expanded, and again on each later expansion. The key is prefkey concatenated with
     * vin, so a null vin adds the text "null". Nothing is cleared when the group or record is null
     * or the version is null.
     */
    fun initCommonExpandableGroup(
        rccExpandableGroup: ConnectivityServiceExpandableViewGroup?,
        carUpdateInfo: CarUpdateInfoBO?,
        vin: String?,
        prefkey: String
    ) {
        if (rccExpandableGroup != null) {
            // This check covers a group that is already open when the section is rebuilt, where no
            // onExpanded call would follow.
            if (rccExpandableGroup.isExpanded()) {
                carUpdateInfo?.let {
                    if (carUpdateInfo.getUpdateVersion() != null) {
                        baseFragmentViewModel
                            .removeBadgeCount(prefkey + vin, carUpdateInfo.getUpdateVersion())
                    }
                }
            }
        }

        // Collapsing does nothing. Only expanding clears the badge.
        rccExpandableGroup?.setListener(object :
            ConnectivityServiceExpandableViewGroup.ConnectivityServiceExpandableViewGroupListener {
            override fun onExpanded() {
                carUpdateInfo?.let {
                    if (carUpdateInfo.getUpdateVersion() != null) {
                        baseFragmentViewModel
                            .removeBadgeCount(prefkey + vin, carUpdateInfo.getUpdateVersion())
                    }
                }
            }

            override fun onCollapsed() {
            }
        })
    }

    /**
     * Builds the RCC section from the single RCC record. It follows the same hide, row, badge and
     * expand steps as NAC software, except that the group is marked expandable.
     */
    private fun setRccView() {
        if (!baseFragmentViewModel.rccUpdateSoftware()) {
            val rccExpandableGroup =
                view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_rcc)
            rccExpandableGroup?.visibility = View.GONE
            return
        }

        // A null record skips the disabled check below and yields a no-update row from
        // initCommonUpdateView.
        val carUpdateInfo = baseFragmentViewModel.getCarUpdateInfo("RCC")
        carUpdateInfo?.let {
            if ("SERVICE_DISABLED".equals(
                    carUpdateInfo.status,
                    true
                )
            ) {
                val rccExpandableGroup =
                    view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_rcc)
                rccExpandableGroup?.visibility = View.GONE
                return
            }
        }

        // RCC est activé
        val rcCLayoutRow = initCommonUpdateView(
            carUpdateInfo,
            View.OnClickListener {
                carUpdateInfo?.let {
                    baseFragmentViewModel.pushClickEvent(
                        "RCC",
                        "CLICK_DOWNLOAD",
                        "RCC_UPDATE_DOWNLOAD",
                        ""
                    )

                    // Same brand-update condition as the other sections, with the two URL checks
                    // in reverse order. The result is the same.
                    val emailContent = if (isBrandUpdateEnable
                        && brandUpdateMacURL != null && brandUpdateWindowsURL != null
                    ) {
                        val emailContent = getString(
                            R.string.RCC_EmailText_BrandUpdate,
                            getString(R.string.brand_name),
                            brandUpdateWindowsURL,
                            brandUpdateMacURL
                        )
                        if (baseFragmentViewModel.isDS() || baseFragmentViewModel.isPeugeot()) {
                            emailContent
                        } else {
                            "$emailContent\n\n " + getString(R.string.MapCare_Downdload_Link) + " : " +
                                    carUpdateInfo.urlDownload
                        } + "\n\n " + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.urlLicense

                    } else {
                        getString(R.string.RCC_EmailText) + " \n\n " + getString(R.string.MapCare_Downdload_Link) +
                                " : " + carUpdateInfo.urlDownload + " \n\n " + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.urlLicense
                    }

                    val content = if (!TextUtils.isEmpty(carUpdateInfo.urlHelp)) {
                        "$emailContent\n\n " + getString(R.string.MapCare_User_Help) + " : " + carUpdateInfo.urlHelp
                    } else {
                        emailContent
                    }
                    sendUrlEmail(
                        getString(R.string.RCC_MailObject),
                        content + "\n\n " + getString(R.string.app_name)
                    )
                }
            }, View.OnClickListener {
                carUpdateInfo?.let {
                    baseFragmentViewModel.pushClickEvent(
                        "RCC",
                        "CLICK_HELP_BUTTON",
                        "RCC_UPDATE_HELP",
                        ""
                    )
                    openLink(carUpdateInfo.urlHelp)

                }
            }, messageCommonUpdateView()
        )
        val rccExpandableGroup =
            view!!.findViewById<ConnectivityServiceExpandableViewGroup>(ViewIds.group_rcc)

        // Unlike NAC software and NAC maps, RCC passes true as the expandable flag in both badge
        // branches.
        if (baseFragmentViewModel.hasRCCNewUpdate(userCarMYM?.vin, carUpdateInfo)
        ) {
            if (rccExpandableGroup != null) {
                rccExpandableGroup.addContent(
                    getString(R.string.RCC_Title),
                    R.drawable.ic_maj_ecran_tactile,
                    rcCLayoutRow,
                    true,
                    1
                )
            }
        } else {
            if (rccExpandableGroup != null) {
                rccExpandableGroup.addContent(
                    getString(R.string.RCC_Title),
                    R.drawable.ic_maj_ecran_tactile,
                    rcCLayoutRow,
                    true,
                    0
                )
            }
        }

        // RCC uses its own preference prefix, so its badge is cleared independently of the NAC
        // sections.
        initCommonExpandableGroup(
            rccExpandableGroup,
            carUpdateInfo,
            userCarMYM?.vin,
            "PREF_LAST_SEEN_RCC_VERSION_"
        )
    }

    /**
     * Copies the brand-update flag and URLs into fields. The email listeners read these fields,
     * while messageCommonUpdateView asks the view model directly.
     */
    private fun initBrandUpdate() {
        isBrandUpdateEnable = baseFragmentViewModel.isBrandUpdateEnable()
        brandUpdateWindowsURL = baseFragmentViewModel.getBrandUpdateWindowsURL()
        brandUpdateMacURL = baseFragmentViewModel.getBrandUpdateMacURL()
    }

    /**
     * A MapCare record is downloadable only with a non-empty DRM code, a non-null update date and
     * a non-empty download URL. Example: DRM "X", a date, and an empty URL gives false.
     */
    private fun isValidForDownaload(carUpdateInfoBO: CarUpdateInfoBO): Boolean {

        if (TextUtils.isEmpty(carUpdateInfoBO.drm)
            || carUpdateInfoBO.updateDate == null
        ) {
            return false
        }

        return !TextUtils.isEmpty(carUpdateInfoBO.urlDownload)
    }

    /**
     * Builds the MapCare email in a fixed order: intro text, download link, DRM code, optional
     * help link, then the app name. It then sends it with the MapCare subject.
     */
    internal fun setEmailContent(carUpdateInfoBO: CarUpdateInfoBO) {
        val contentBuilder = StringBuilder()
        contentBuilder.append(getString(R.string.MapCare_EmailText)).append("\n\n")
            .append(getString(R.string.MapCare_Downdload_Link)).append(" : ")
            .append(carUpdateInfoBO.urlDownload)
            .append("\n\n").append(getString(R.string.MapCare_Info_DRM)).append(" : ")
            .append(carUpdateInfoBO.drm)
        if (!TextUtils.isEmpty(carUpdateInfoBO.urlHelp)) {
            contentBuilder.append("\n\n ").append(getString(R.string.MapCare_User_Help))
                .append(" : ").append(carUpdateInfoBO.urlHelp)
        }
        contentBuilder.append("\n\n ").append(getString(R.string.app_name))

        val subject = getString(R.string.MapCare_mail_object)
        sendUrlEmail(subject, contentBuilder.toString())
    }

    /**
     * Opens a chooser for an ACTION_SEND email with recipient, subject and plain body taken from
     * the arguments and the view model.
     */
    internal fun sendUrlEmail(subject: String, content: String) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "text/html"
        // The second assignment replaces the first, so the intent carries the message/rfc822 type.
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, baseFragmentViewModel.getUserEmail())
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, content)
        startActivity(Intent.createChooser(emailIntent, "Send Email"))
    }

    /**
     * Parses the string as a URI and starts a VIEW intent for it.
     */
    internal fun openLink(link: String) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(link)
            )
        )
    }

    /**
     * Picks the row description: the brand-update text with the brand name when the flag is on and
     * both URLs are non-null, otherwise the generic text.
     */
    private fun messageCommonUpdateView(): String {
        return if (baseFragmentViewModel.isBrandUpdateEnable()
            && baseFragmentViewModel.getBrandUpdateMacURL() != null
            && baseFragmentViewModel.getBrandUpdateWindowsURL() != null
        ) {
            getString(R.string.RCC_Text_BrandUpdate, getString(R.string.brand_name))
        } else {
            getString(R.string.RCC_Text)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 131 rebuilds the sections. Other results pass
        // through to the superclass only.
        if (131 == requestCode && resultCode == RESULT_OK) {
            refreshData()
        }
    }

}
