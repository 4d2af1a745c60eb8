/*
 * Builds a four-page swipeable tutorial whose pages come from a pager adapter that creates one
 * TutoPageFragment per index. Each page gets its index through its arguments bundle. onCreateView
 * inflates two text views and an image into fields, and onActivityCreated then fills them, so the
 * second relies on the first having run. Pages two and four turn a phrase of their text into a
 * colored, non-underlined link that opens the system Bluetooth settings.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractTutoFragment;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.UIUtils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.IconPagerAdapter;

public class SmartAppsTutoFragment extends AbstractTutoFragment {


    public SmartAppsTutoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_smartapps_tuto, inflater, container, savedInstanceState);
    }

    @Override
    protected FragmentStatePagerAdapter getPagerAdapter() {
        // The child fragment manager makes the pages nested fragments owned by this fragment
        // rather than by the hosting activity.
        return new SlidePagerAdapter(getChildFragmentManager());
    }

    private class SlidePagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new page is built on each call, because FragmentStatePagerAdapter can destroy
            // pages and ask for them again; everything a page needs travels in its arguments.
            return TutoPageFragment.newInstance(position);
        }

        @Override
        public int getIconResId(int i) {
            // Every indicator dot uses the same drawable, whatever the index.
            return R.drawable.selector_iconpagerindicator;
        }

        @Override
        public int getCount() {
            // This count must match the cases 0 to 3 in onActivityCreated; any higher index would
            // fall through the switch and leave resId at 0.
            return 4;
        }
    }

    public static class TutoPageFragment extends BaseFragment {

        private TextView txtContent1;
        private TextView txtContent2;
        private ImageView img;


        /**
         * The index goes into the arguments instead of a field, so it survives when the framework
         * recreates the fragment through its empty constructor.
         */
        public static TutoPageFragment newInstance(int position) {
            TutoPageFragment f = new TutoPageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_smartapps_tuto_page, container, false);
            txtContent1 = (TextView) root.findViewById(R.id.txt_content_1);
            // Without LinkMovementMethod the ClickableSpans set on pages two and four would be
            // drawn but would not react to taps.
            txtContent1.setMovementMethod(LinkMovementMethod.getInstance());
            txtContent2 = (TextView) root.findViewById(R.id.txt_content_2);
            txtContent2.setMovementMethod(LinkMovementMethod.getInstance());
            img = (ImageView) root.findViewById(R.id.image);
            return root;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            int position = getArguments().getInt("position");

            // Stays 0 if the position is outside 0 to 3.
            int resId = 0;

            // Read once and captured by both anonymous spans as their text color.
            final int clickColor = getContext().getResources().getColor(R.color.colorTutoClickabke);

            switch (position) {
                case 0:
                    txtContent1.setText(R.string.VehicleDataLink_Tutorial1);
                    // Cleared explicitly, so whatever the layout holds in the second view is not
                    // shown on single-text pages.
                    txtContent2.setText("");
                    resId = R.drawable.ic_smartapps_tuto_1;
                    break;

                case 1:
                    initPage2(clickColor);
                    resId = R.drawable.ic_smartapps_tuto_2;
                    break;

                case 2:
                    txtContent1.setText(R.string.VehicleDataLink_Tutorial3);
                    txtContent2.setText("");
                    resId = R.drawable.ic_smartapps_tuto_3;
                    break;

                case 3:
                    initPage4(clickColor);
                    resId = R.drawable.ic_smartapps_tuto_4;
                    break;
            }

            // When isDS() is true, Picasso scales the image to the screen width, and a height of 0
            // keeps the aspect ratio; otherwise the drawable is set unscaled.
            if (isDS()) {
                Picasso.with(getContext())
                        .load(resId)
                        .resize(UIUtils.getScreenWidth(getActivity()), 0)
                        .into(img);
            } else {
                img.setImageResource(resId);
            }
        }

        private void initPage2(final int clickColor) {
            String text1 = getString(R.string.VehicleDataLink_Tutorial2);
            SpannableString ss = new SpannableString(text1);
            // Returns -1 when the translated sentence does not contain the click phrase, and the
            // page then shows plain text with no link.
            int startIndex = text1.indexOf(getString(R.string.VehicleDataLink_Tutorial2_click));
            if (startIndex >= 0) {
                // The span covers exactly the phrase: if the text were "Open Bluetooth now" and
                // the phrase "Bluetooth", it would run from 5 to 14.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intentOpenBluetoothSettings = new Intent();
                        intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        // Request code 1100 is the same one used on page four.
                        startActivityForResult(intentOpenBluetoothSettings, 1100);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(clickColor);
                    }
                }, startIndex, startIndex + getString(R.string.VehicleDataLink_Tutorial2_click).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            txtContent1.setText(ss);
            txtContent2.setText("");
        }

        private void initPage4(final int clickColor){
            // Page four splits its text: the first view is plain, and in the second only the
            // Common_Settings word becomes a link.
            txtContent1.setText(R.string.VehicleDataLink_Tutorial4a);

            String text4b = getString(R.string.VehicleDataLink_Tutorial4b);
            SpannableString ss2 = new SpannableString(text4b);
            int startIndex2 = text4b.indexOf(getString(R.string.Common_Settings));
            if (startIndex2 >= 0) {
                ss2.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intentOpenBluetoothSettings = new Intent();
                        intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivityForResult(intentOpenBluetoothSettings, 1100);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(clickColor);
                    }
                }, startIndex2, startIndex2 + getString(R.string.Common_Settings).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            txtContent2.setText(ss2);
        }
    }
}
