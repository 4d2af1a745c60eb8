/*
 * Draws a row of step dots joined by line images, with a "step X" label above or beside them. init
 * inflates the layout and reads the drawables and the dark-mode flag from XML attributes. Callers
 * set the step count first, because only setCurrentStep checks the values and calls updateStep,
 * which rebuilds every child of the steps container.
 */
package com.peldeto.mym.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.peldeto.mym.R

class StepIndicatorView : LinearLayout {
    private var stepsContainer: LinearLayout? = null
    private var stepNumber: TextView? = null
    private var previousDrawable: Drawable? = null
    private var currentDrawable: Drawable? = null
    private var nextDrawable: Drawable? = null
    private var lineDrawable: Drawable? = null
    /**
     * Only stored by setSteps; it is checked and drawn at the next setCurrentStep call.
     */
    private var mSteps = 0
    private var mCurrentStep = 0
    private var isDarkMode = false

    constructor(context: Context?) : super(context) {
        init(null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * Every constructor calls this; with null attrs, any drawable the theme does not supply stays
     * null and dark mode is false.
     */
    fun init(attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_step_indicator, this, true)
        stepsContainer = view.findViewById(R.id.steps_container)
        stepNumber = view.findViewById(R.id.tv_step_number)
        val array = context.obtainStyledAttributes(attrs, R.styleable.StepIndicatorView)
         // Drawables are read by fixed positions in the styleable array, so any change to the
         // styleable's attributes can shift which drawable each field receives.
         previousDrawable = array.getDrawable(6)
         currentDrawable = array.getDrawable(0)
         nextDrawable = array.getDrawable(4)
         lineDrawable = array.getDrawable(3)
         isDarkMode = array.getBoolean(2, false)
        if (isDarkMode) {
            stepNumber?.setTextAppearance(context, R.style.StepIndicatorTextDarkMode)
        } else {
            stepNumber?.setTextAppearance(context, R.style.StepIndicatorTextNormal)
        }
        array.recycle()
    }

    fun setSteps(steps: Int) {
        mSteps = steps
    }

    /**
     * The step is stored before the checks, so a rejected value stays in mCurrentStep and nothing
     * is redrawn. Example: 3 steps with step 4 throws ArrayIndexOutOfBoundsException, not
     * IllegalArgumentException.
     */
    @Throws(IllegalArgumentException::class)
    fun setCurrentStep(step: Int) {
        mCurrentStep = step
        if (mSteps < 1) {
            throw IllegalArgumentException("Steps parameter can't be less than 1, number of steps is $mSteps")
        } else if (mCurrentStep < 1) {
            throw IllegalArgumentException("Current step parameter can't be less than 1, current step is $mCurrentStep")
        } else if (mCurrentStep > mSteps) {
            throw ArrayIndexOutOfBoundsException("Current step parameter can't bigger than number of steps")
        }
        updateStep()
    }

    private fun updateStep() {
        stepNumber?.text = resources.getString(R.string.Common_StepX,mCurrentStep)
        // Each call rebuilds from scratch, so repeated calls never pile up dots.
        stepsContainer?.removeAllViews()
        // With one step the only valid current step is 1, so a single current dot is drawn with no
        // lines.
        if (mSteps == 1) {
            val previousDot = ImageView(context)
            previousDot.setImageDrawable(currentDrawable)
            stepsContainer?.addView(previousDot, LinearLayout.LayoutParams(STEP_HEIGHT, STEP_HEIGHT))
        } else {
            var j = 1

            // Each finished step adds a dot and a line after it. Example: 4 steps, current 2 gives
            // dot, line, current dot, line, dot, line, dot, which is seven views.
            while (j < mCurrentStep) {
                val previousDot = ImageView(context)
                previousDot.setImageDrawable(previousDrawable)
                stepsContainer?.addView(previousDot, LinearLayout.LayoutParams(STEP_HEIGHT, STEP_HEIGHT))
                val previousLine = ImageView(context)
                previousLine.setImageDrawable(lineDrawable)
                stepsContainer?.addView(previousLine, LinearLayout.LayoutParams(STEP_HEIGHT, STEP_HEIGHT))
                j++
            }
            val currentDot = ImageView(context)
            currentDot.setImageDrawable(currentDrawable)
            stepsContainer?.addView(currentDot, LinearLayout.LayoutParams(STEP_HEIGHT, STEP_HEIGHT))
            // The if guards the do-while, so when the current step is the last one nothing follows
            // the current dot.
            var i = mCurrentStep + 1
            if (i <= mSteps) {
                do {
                    val nextLine = ImageView(context)
                    nextLine.setImageDrawable(lineDrawable)
                    stepsContainer?.addView(nextLine, LinearLayout.LayoutParams(STEP_HEIGHT, STEP_HEIGHT))
                    val nextDot = ImageView(context)
                    nextDot.setImageDrawable(nextDrawable)
                    stepsContainer?.addView(nextDot, LinearLayout.LayoutParams(STEP_HEIGHT, STEP_HEIGHT))
                    i++
                } while (i <= mSteps)
            }
        }
    }

    @Throws(java.lang.IllegalArgumentException::class, ArrayIndexOutOfBoundsException::class)
    fun setStepsAndCurrentStep(steps: Int, currentStep: Int) {
        setSteps(steps)
        setCurrentStep(currentStep)
    }

}
