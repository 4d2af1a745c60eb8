/*
 * Shows one page of the trips tutorial. newInstance stores a zero-based position in the arguments,
 * and onCreate passes it to TutoPageFragmentViewModel. An observer on the view model's position
 * then fills two text views and one image for that page. initViews and initObservers call
 * requireView and viewLifecycleOwner, so they only work after onCreateView has returned a view.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.base.view.fragments.BaseFragment
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.vmTripTutoModules
import com.peldeto.mym.smartapps.view.viewmodel.TutoPageFragmentViewModel
import com.peldeto.mym.view.CustomTextView

import org.koin.androidx.viewmodel.ext.android.getViewModel

class TripsTutoPageFragment : BaseFragment<TutoPageFragmentViewModel>() {

    companion object {

        /**
         * Argument key written by newInstance and read by onCreate.
         */
        var POSITION_EXTRA = "POSITION_EXTRA"

        /**
         * Only positions 0 to 5 have text and an image in setContent.
         */
        fun newInstance(position: Int): TripsTutoPageFragment {

            val fragment =  TripsTutoPageFragment()
            val bundle = Bundle()
            bundle.putInt(POSITION_EXTRA, position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getModulesList()= listOf(vmTripTutoModules)

    override fun initObservers() {
        // Bound to the view lifecycle, so setContent only runs while the view exists, which its
        // requireView calls need.
        baseFragmentViewModel.position.observe(viewLifecycleOwner, Observer { setContent(it) })
    }

    override fun initViews() {
        var txtTutoContent1 = requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_1)
        // LinkMovementMethod makes links inside the tutorial text clickable.
        txtTutoContent1.movementMethod = LinkMovementMethod.getInstance()
        var txtTutoContent2 = requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_2)
        txtTutoContent2.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseFragmentViewModel = getViewModel()
        // The position is set in onCreate, before initObservers attaches the observer that reads
        // it.
        getArguments()?.let{
            baseFragmentViewModel.setPosition(it.getInt(POSITION_EXTRA))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_trips_tuto_page_refacto, container, false)
    }

    private fun setContent(position :Int){

        // Each branch sets both texts and yields the image for the page. For example, position 2
        // shows the Page3 strings and img_trips_tuto_3.
        val imgResource = when(position){

            0 -> {
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_1).setText(R.string.TripsTuto_Page1_Content1)
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_2).setText(R.string.TripsTuto_Page1_Content2)
                R.drawable.img_trips_tuto_1
            }
            1 -> {
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_1).setText(R.string.TripsTuto_Page2_Content1)
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_2).setText(R.string.TripsTuto_Page2_Content2)
                R.drawable.img_trips_tuto_2
            }
            2 -> {
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_1).setText(R.string.TripsTuto_Page3_Content1)
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_2).setText(R.string.TripsTuto_Page3_Content2)
                R.drawable.img_trips_tuto_3
            }
            3 -> {
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_1).setText(R.string.TripsTuto_Page4_Content1)
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_2).setText(R.string.TripsTuto_Page4_Content2)
                R.drawable.img_trips_tuto_4
            }
            4 -> {
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_1).setText(R.string.TripsTuto_Page5_Content1)
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_2).setText(R.string.TripsTuto_Page5_Content2)
                R.drawable.img_trips_tuto_5
            }
            5 -> {
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_1).setText(R.string.TripsTuto_Page6_Content1)
                requireView().findViewById<CustomTextView>(R.id.txt_trips_tuto_content_2).setText(R.string.TripsTuto_Page6_Content2)
                R.drawable.img_trips_tuto_6
            }

            else -> {
                0
            }

        }
        // Applied once after the when, so every branch shares the same image update.
        requireView().findViewById<ImageView>(R.id.img_trips_tuto).setImageResource(imgResource)
    }

}
