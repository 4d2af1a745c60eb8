/*
 * Renders one page of the Bluetooth tutorial, chosen by a 0-based position. newInstance stores the
 * position in the arguments under ARG_POSITION, and onCreate copies it into the view model's
 * LiveData. The observer registered in initObservers calls setContent whenever that value is
 * delivered. setContent fills the two text views and the step image for that page, and page 0 adds
 * a clickable word that opens the system Bluetooth settings.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.domainConnectionTutoModules
import com.peldeto.mym.smartapps.framework.di.vmConnectionTutoModules
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_bluetooth_tuto_page.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * A simple [Fragment] subclass.
 * Use the [BluetoothTutoPageFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class BluetoothTutoPageFragment : BaseFragment<BluetoothTutoPageFragmentViewModel>() {

    companion object {
        /**
         * @param position Position of the page (0-based)
         * @return A new instance of fragment BluetoothTutoPageFragment.
         */
        fun newInstance(position: Int) =
            BluetoothTutoPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_POSITION, position)
                }
            }
    }

    override fun getModulesList(): List<Module> {
        return listOf(vmConnectionTutoModules, domainConnectionTutoModules)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseFragmentViewModel = getViewModel<BluetoothTutoPageFragmentViewModel>()

        // Without arguments the position is never set, so the observer never fires and the page
        // stays empty.
        arguments?.let {
            val page = it.getInt(ARG_POSITION)
            baseFragmentViewModel.setPosition(page)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bluetooth_tuto_page, container, false)
    }

    override fun initViews() {
        // LinkMovementMethod is what makes the ClickableSpan added in initPage1 react to taps;
        // without it the word is shown but does nothing.
        requireView().txt_content_1.movementMethod = LinkMovementMethod.getInstance()
        requireView().txt_content_2.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initObservers() {
        // LiveData delivers the current position again to each new view lifecycle, so a recreated
        // view is filled again without another setPosition call.
        baseFragmentViewModel.position.observe(
            viewLifecycleOwner,
            object : Observer<Int> {
                override fun onChanged(t: Int) {
                    setContent(t)
                }
            })
    }

    private fun setContent(position: Int) {
        val colorGrey = ContextCompat.getColor(requireContext(), R.color.color_grey_dark)
        // A position outside 0 to 2 matches no branch, leaving image at 0 and the texts untouched.
        var image = 0

        when (position) {
            0 -> {
                initPage1(colorGrey)
                image = R.drawable.tuto_connection_step1
            }
            1 -> {
                initPage2()
                image = R.drawable.tuto_connection_step2
            }
            2 -> {
                initPage3()
                image = R.drawable.tuto_connection_step3
            }
        }

        // When isDs is true the image is scaled by Picasso to the screen width, and a height of 0
        // lets Picasso keep the aspect ratio.
        if (baseFragmentViewModel.isDs()) {
            Picasso.with(context)
                .load(image)
                .resize(UIUtils.getScreenWidth(activity), 0)
                .into(requireView().image)
        } else {
            requireView().image.setImageResource(image)
        }
    }

    private fun initPage3() {
        val text = getString(R.string.VehicleDataLink_Tutorial3)
        requireView().txt_content_1.text = SpannableString(text)
        requireView().txt_content_2.text = ""
    }

    private fun initPage2() {
        val text = getString(R.string.VehicleDataLink_Tutorial2)
        requireView().txt_content_1.text = SpannableString(text)
        requireView().txt_content_2.text = ""
    }

    private fun initPage1(colorGrey: Int) {
        if (baseFragmentViewModel.isCEAEligible()) {
            requireView().txt_content_1.text =
                getString(R.string.tuto_bluetooth_1_CEA, getString(R.string.app_motor_name))
        } else {
            requireView().txt_content_1.text = getString(R.string.tuto_bluetooth_1)
        }
        val text = getString(R.string.VehicleDataLink_Tutorial1b)
        val ssb = SpannableString(text)
        // The link covers the first case-insensitive match of "bluetooth". For example, in "Enable
        // Bluetooth now" the match starts at 7, and the span runs to 16, covering the 9 characters
        // of the word.
        var startIndexOfLink = text.toLowerCase().indexOf("bluetooth")
        // If the word is missing, the text is shown without a link.
        if (startIndexOfLink >= 0) {
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(textView: View) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_BLUETOOTH_SETTINGS
                    // Opens the system Bluetooth settings screen with request code 1100.
                    startActivityForResult(intent, 1100)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Drawn in the dark grey passed in, without the default link underline.
                    ds.isUnderlineText = false
                    ds.color = colorGrey
                }
            }, startIndexOfLink, startIndexOfLink + 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        requireView().txt_content_2.text = ssb
    }
}
