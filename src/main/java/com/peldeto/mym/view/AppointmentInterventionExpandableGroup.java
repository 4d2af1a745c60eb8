/*
 * Vertical container that stacks collapsible sections. Each addContent call builds a section from
 * an open or closed ExpandableLinearLayout template and inflates the caller's layout inside it.
 * Tapping a section's title toggles that section, and its listener then animates the title's
 * background tint and text colour between collapsed and expanded colours as the animation starts.
 * The four colour fields are reloaded on every addContent call and shared by every section's
 * listener. The expandableLinearLayout field is overwritten by each call, so each listener
 * captures its own section in a local variable instead.
 */
package com.peldeto.mym.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

public class AppointmentInterventionExpandableGroup extends LinearLayout {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final int ANIMATION_DURATION = 300;

    // ===========================================================
    // Fields
    // ===========================================================

    private int colorBackgroundCollapsed;
    /**
     * Despite its name, this is filled from the header style's text colour, not from a background
     * attribute.
     */
    private int colorBackgroundExpanded;
    private int colorTitleExpanded;
    private int colorTitleCollapsed;

    /**
     * Holds only the section added last.
     */
    private ExpandableLinearLayout expandableLinearLayout;

    // ===========================================================
    // Constructors
    // ===========================================================

    public AppointmentInterventionExpandableGroup(Context context) {
        super(context);
        // init runs after super so the template is inflated as the first child before any section
        // is added.
        init();
    }

    public AppointmentInterventionExpandableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppointmentInterventionExpandableGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void init() {
        // Inflating with this as root attaches the template's views directly, ahead of every
        // section added later.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_appointment_intervention_expandable, this);
        // Vertical orientation stacks the template and then each section top to bottom in call
        // order.
        setOrientation(VERTICAL);
    }

    /**
     * isExpanded only chooses the template, so it sets the section's initial state. Each call
     * appends one new section at the end.
     */
    public void addContent(String title, @DrawableRes int drawableRes, @LayoutRes int layoutRes, boolean isExpanded) {
        if (isExpanded) {
            // attachToRoot is false so inflate returns the section itself, which the cast needs;
            // with true it would return this container. The section is added explicitly further
            // down.
            expandableLinearLayout = (ExpandableLinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.expandablelinearlayout_open, this, false);
        } else {
            expandableLinearLayout = (ExpandableLinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.expandablelinearlayout_closed, this, false);
        }

        // The caller's layout is attached inside the section, after the template's own children.
        LayoutInflater.from(getContext()).inflate(layoutRes, expandableLinearLayout, true);
        addView(expandableLinearLayout);
        // Listeners must capture this final local: the field is replaced by the next addContent
        // call, and reading the field instead would make every title toggle the last section.
        final ExpandableLinearLayout section = expandableLinearLayout;

        // The title is looked up in the new section, so each section gets its own title.
        final TextView txtTitle = (TextView) section.findViewById(R.id.txt_name);
        txtTitle.setText(title);
        txtTitle.setVisibility(VISIBLE);
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        // Sets the icon's starting tint from the title style, matching the collapsed colouring
        // used when a section opens.
        UIUtils.colorCompoundDrawableLeft(getContext(), R.style.DealerAppointment_Group_TextTitle, txtTitle, true);

        // Every call stores the same style values, so earlier sections' listeners keep working
        // with the refreshed fields.
        colorBackgroundCollapsed = UIUtils.getColorFromStyle(getContext(), R.style.DealerAppointment_Group_LayoutCard, R.attr.cardBackgroundColor);
        colorBackgroundExpanded = UIUtils.getTextColor(getContext(), R.style.DealerAppointment_TextHeader);
        colorTitleExpanded = UIUtils.getTextColor(getContext(), R.style.DealerAppointment_Group_TextTitle);
        colorTitleCollapsed = UIUtils.getTextColor(getContext(), R.style.DealerAppointment_Group_TextOperation);

        txtTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // toggle starts the library's expand or collapse, which calls onAnimationStart
                // below.
                section.toggle();
            }
        });

        expandableLinearLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {
                // The branches treat a section that is not yet expanded as opening: it moves to
                // the title style, while a closing section moves to the header style.
                if (!section.isExpanded()) {
                    UIUtils.colorCompoundDrawableLeft(getContext(),
                            R.style.DealerAppointment_Group_TextTitle, txtTitle, true);
                } else {
                    UIUtils.colorCompoundDrawableLeft(getContext(),
                            R.style.DealerAppointment_TextHeader, txtTitle, true);
                }

                ValueAnimator colorBackgroundAnimator;
                if (!section.isExpanded()) {
                    // ArgbEvaluator blends the packed colour ints channel by channel; ofInt would
                    // blend the whole int as one number and pass through unrelated colours.
                    colorBackgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                            colorBackgroundCollapsed, colorBackgroundExpanded);
                } else {
                    colorBackgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                            colorBackgroundExpanded, colorBackgroundCollapsed);
                }
                colorBackgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // SRC_IN replaces the background drawable's colour while keeping its shape
                        // and alpha.
                        txtTitle.getBackground().setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
                    }
                });
                // Both animators use the same 300 ms duration, so the background and text colours
                // change together.
                colorBackgroundAnimator.setDuration(ANIMATION_DURATION);
                colorBackgroundAnimator.start();

                ValueAnimator colorTitleAnimator;
                // The text moves from the collapsed title colour to the expanded one when opening,
                // and back when closing.
                if (!section.isExpanded()) {
                    colorTitleAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                            colorTitleCollapsed, colorTitleExpanded);
                } else {
                    colorTitleAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                            colorTitleExpanded, colorTitleCollapsed);
                }
                colorTitleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        txtTitle.setTextColor((Integer) animator.getAnimatedValue());
                    }
                });
                colorTitleAnimator.setDuration(ANIMATION_DURATION);
                colorTitleAnimator.start();
            }

            // The remaining callbacks are empty, so every colour change is set off at animation
            // start.
            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });
    }
}
