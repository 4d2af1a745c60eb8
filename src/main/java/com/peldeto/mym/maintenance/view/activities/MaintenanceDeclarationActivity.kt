/*
 * Opens a declaration screen for either a maintenance step or a technical check, chosen by the
 * TYPE extra. onCreate sets the title and makes touches on the container close the keyboard. It
 * then reads the object from the EXTRA extra and wraps it into arguments for a
 * MaintenanceDeclarationFragment, with OBJECT_FLAG marking which kind it is, before passing that
 * fragment to callFragment.
 */
package com.peldeto.mym.maintenance.view.activities

import android.os.Bundle
import android.view.View
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.mym.maintenance.R
import com.peldeto.mym.maintenance.view.fragments.MaintenanceDeclarationFragment
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceDetailViewModel
import com.peldeto.mym.utilities.UIUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MaintenanceDeclarationActivity : FragmentWrapperActivity<MaintenanceDetailViewModel>() {
    /**
     * Set once in onCreate; holds a MaintenanceStepBO when TYPE equals DETAIL, otherwise a
     * TechnicalCheckBO.
     */
    private var declarationObjectBO: AbstractMaintenanceBO? = null

    private val OBJECT_FLAG = "OBJECT_FLAG"
    private val DETAIL = "DETAIL"
    private val TYPE = "TYPE"
    private val EXTRA = "EXTRA"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.v2_activity_maintenance_declaration)
        // declarationObjectBO is still null here, since extras are read further down, so the
        // title follows the TYPE extra, which decides the object type below.
        title = if (intent.extras?.getString(TYPE) == DETAIL) {
            getString(R.string.check_list_screen_title)
        } else {
            getString(R.string.technical_check_declaration_title)
        }

        // On ferme le clavier au touch
        val container = findViewById<View>(R.id.fragment_container)
        // Returning true consumes the touch, so the container's touch events go no further.
        container.setOnTouchListener { _, _ ->
            UIUtils.closeKeyboard(container)
            true
        }

        val equipmentDetailsIntent = intent
        val extras = equipmentDetailsIntent.extras

        // Any TYPE other than DETAIL, including a missing one, takes the technical check path; the
        // non-null casts throw if EXTRA is absent or holds the other type.
        if (extras?.getString(TYPE) == DETAIL) {
            declarationObjectBO = extras?.getParcelable<MaintenanceStepBO>(EXTRA) as MaintenanceStepBO
        } else {
            declarationObjectBO = extras?.getParcelable<TechnicalCheckBO>(EXTRA) as TechnicalCheckBO
        }

        /*
          Construction du fragment.
         */
        val fragment = MaintenanceDeclarationFragment()

        val fragmentBundle = Bundle()

        // Copied into a local val because Kotlin cannot smart-cast a mutable property.
        val obj = declarationObjectBO
        if (obj is MaintenanceStepBO) {
            fragmentBundle.putParcelable(EXTRA, obj)
            fragmentBundle.putBoolean(OBJECT_FLAG, true)
        } else {
            fragmentBundle.putParcelable(EXTRA, declarationObjectBO as TechnicalCheckBO)
            fragmentBundle.putBoolean(OBJECT_FLAG, false)
        }

        fragment.arguments = fragmentBundle
        callFragment(R.id.fragment_container, fragment)
    }

    override fun initViews() {

        baseViewModel = getViewModel(MaintenanceDetailViewModel::class)
        initToolbar(R.string.maintenance_declaration_toolbar_title, true)
    }
}
