/*
 * Builds one row of an order-tracking list from a Step. The step's state chooses the layout to
 * inflate: current, not yet, or done for any other state. initView then sets the image and title,
 * adds a description only for the current step, and hides the connecting line on the last step.
 * The row is inflated without being attached, so the caller must add getView() to a parent.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.commande.Step;

public class CommandStepView {

    ViewGroup root;

    public CommandStepView(Context context, ViewGroup bundle, Step step) {

        if (step.getStepState()== Step.StepState.CURRENT)
            root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.suivi_comande_item_current, bundle, false);
        else if (step.getStepState()== Step.StepState.NOTYET)
            root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.suivi_comande_item_not_yet, bundle, false);
        else
            root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.suivi_comande_item_done, bundle, false);

        initView(step);
    }

    private void initView(Step step) {
        View lineView = root.findViewById(R.id.lineView);
        TextView title = root.findViewById(R.id.title);


        ImageView imageView = root.findViewById(R.id.image);
        imageView.setImageResource(step.getDrawable());

        title.setText(step.getTitle());

        if (step.getStepState()== Step.StepState.CURRENT) {
            TextView description = root.findViewById(R.id.description);
            description.setText(step.getDescription());
        }

        // INVISIBLE instead of GONE keeps the line's space in the layout on the last step.
        if (step.isLast()!=true)
            lineView.setVisibility(View.VISIBLE);
        else
            lineView.setVisibility(View.INVISIBLE);

    }




    public View getView() {
        return root;
    }
}
