/*
 * Renders one tutorial line from three values that newInstance stores in its argument Bundle: a
 * step number, its text and a separator flag. onCreateView reads them back and picks one of two
 * layouts. Step number zero shows the text as a plain message, and any other number shows a
 * numbered step row.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldeto.mym.R;

public class StepTutoFragment extends Fragment {

    /**
     * id_step is unboxed for putInt, so passing null throws a NullPointerException here.
     */
    public static StepTutoFragment newInstance(Integer id_step, String value, boolean showSeparator) {
        Bundle args = new Bundle();
        args.putInt("id_step", id_step);
        args.putString("value", value);
        args.putBoolean("showSeparator", showSeparator);
        StepTutoFragment fragment = new StepTutoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public StepTutoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.step_tuto_fragment, container, false);

        // The defaults apply only to keys missing from the Bundle; getArguments itself must be
        // non-null, which newInstance ensures.
        int id_step = getArguments().getInt("id_step", 0);
        String value = getArguments().getString("value", null);
        boolean showSeparator = getArguments().getBoolean("showSeparator", false);
        View v_separator = v.findViewById(R.id.v_separator);
        v_separator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);

        TextView txtMsg = v.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_msg);
        RelativeLayout layoutStep = v.findViewById(R.id.layout_step);
        TextView txtIdStep = v.findViewById(R.id.txt_id_step);
        TextView txtValueStep = v.findViewById(R.id.txt_value_step);

        // Example: newInstance(0, "Note", true) hides the step row and shows "Note" with a
        // separator. newInstance(3, "Plug in", false) shows "3" beside "Plug in" with no
        // separator.
        if(id_step == 0) {
            layoutStep.setVisibility(View.GONE);
            txtMsg.setVisibility(View.VISIBLE);
            txtMsg.setText(value);
        } else {
            layoutStep.setVisibility(View.VISIBLE);
            txtMsg.setVisibility(View.GONE);
            txtValueStep.setText(value);
            txtIdStep.setText(String.valueOf(id_step));
        }

        return v;
    }
}
