/*
 * Shows a configurable dialog with an optional title, description, up to two action buttons and a
 * close icon. newInstance packs text, styles and flags into the arguments, onCreate unpacks them
 * into fields, and onCreateDialog shows, styles or hides each view from those fields. Button
 * listeners are not in the arguments: they must be set through the chainable setters before the
 * dialog is created, and a button appears only when both its text and its listener are present. A
 * fragment rebuilt from its arguments alone has no listeners, so both action buttons are hidden.
 */
package com.peldeto.mym.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

/**
 * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
 */
const val ARG_TITLE = "ARG_TITLE"
const val ARG_TITLE_STYLE = "ARG_TITLE_STYLE"
const val ARG_TITLE_CAPS_ON = "ARG_TITLE_CAPS_ON"
const val ARG_CONTENT = "ARG_CONTENT"
const val ARG_CONTENT_STYLE = "ARG_CONTENT_STYLE"
const val ARG_TEXT_BTN_ONE = "ARG_TEXT_BTN_ONE"
const val ARG_TEXT_BTN_TWO = "ARG_TEXT_BTN_TWO"
const val ARG_CLOSE_ICON = "ARG_CLOSE_ICON"
const val ARG_BUTTON_ONE_STYLE = "ARG_BUTTON_ONE_STYLE"
const val ARG_BUTTON_TWO_STYLE = "ARG_BUTTON_TWO_STYLE"
const val ARG_CLOSE_ICON_COLOR = "ARG_CLOSE_ICON_COLOR"

class InfoAndActionDialogFragment : BaseDialogFragment() {

    private var onClickActionOneListener: DialogInterface.OnClickListener? = null
    private var onClickActionTwoListener: DialogInterface.OnClickListener? = null

    private var title: String? = null
    private var styleTitle: Int? = null
    private var isTitleCaps: Boolean = false
    private var message: String? = null
    private var styleMessage: Int? = null
    private var textButtonOne: String? = null
    private var styleButtonOne: Int? = null
    private var textButtonTwo: String? = null
    private var styleButtonTwo: Int? = null

    /**
     * True shows the close icon and makes a tap on it dismiss the dialog.
     */
    private var closeIconFlag: Boolean = false

    private var closeIconColor: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString(ARG_TITLE)
            // getInt returns 0 for a missing key, and newInstance stores 0 for a null style, so
            // after this block each style field holds a resource id or 0, not null.
            styleTitle = it.getInt(ARG_TITLE_STYLE)
            isTitleCaps = it.getBoolean(ARG_TITLE_CAPS_ON)
            message = it.getString(ARG_CONTENT)
            styleMessage = it.getInt(ARG_CONTENT_STYLE)
            textButtonOne = it.getString(ARG_TEXT_BTN_ONE)
            textButtonTwo = it.getString(ARG_TEXT_BTN_TWO)
            closeIconFlag = it.getBoolean(ARG_CLOSE_ICON)
            styleButtonOne = it.getInt(ARG_BUTTON_ONE_STYLE)
            styleButtonTwo = it.getInt(ARG_BUTTON_TWO_STYLE)
            closeIconColor = it.getInt(ARG_CLOSE_ICON_COLOR)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog style reaches the builder through a wrapper context, while the layout is
        // inflated with the fragment's own context.
        val dialogThemedContext = ContextThemeWrapper(context, R.style.CustomAlertDialog)
        val alertDialogBuilder = AlertDialog.Builder(dialogThemedContext)
        val layoutView = View.inflate(context, R.layout.dialog_info_and_action, null)
        alertDialogBuilder.setView(layoutView)
        // The dialog is created before the views are configured so that the click lambdas below
        // can hand this same instance to the listeners.
        val alertDialog = alertDialogBuilder.create()

        // Only a null title hides the view; an empty string leaves an empty but visible title.
        title?.let {
            layoutView.findViewById<CustomTextView>(R.id.txt_title).text = it
        } ?: run {
            layoutView.findViewById<CustomTextView>(R.id.txt_title).visibility = View.GONE
        }
        styleTitle?.let {
            layoutView.findViewById<CustomTextView>(R.id.txt_title).setTextAppearance(it)
        }
        // Set after the text appearance because an appearance can carry its own all-caps setting,
        // which this line overrides.
        layoutView.findViewById<CustomTextView>(R.id.txt_title).isAllCaps = isTitleCaps

        message?.let {
            layoutView.findViewById<CustomTextView>(R.id.txt_description).text = it
        } ?: run {
            layoutView.findViewById<CustomTextView>(R.id.txt_description).visibility = View.GONE
        }
        styleMessage?.let {
            layoutView.findViewById<CustomTextView>(R.id.txt_description)
                .setTextAppearance(it)
        }

        // Both text and listener are required; for example, text "OK" with no listener hides the
        // button.
        if (textButtonOne != null && onClickActionOneListener != null) {

            layoutView.findViewById<Button>(R.id.action_one).text = textButtonOne
            layoutView.findViewById<Button>(R.id.action_one).setOnClickListener {
                // Button one reports 0 and button two reports 1 as the which argument; the dialog
                // is not dismissed here, so the listener must do that if needed.
                onClickActionOneListener?.onClick(alertDialog, 0)
            }
        } else {
            layoutView.findViewById<Button>(R.id.action_one).visibility = View.GONE
        }

        // The style is applied even when the button has been hidden.
        styleButtonOne?.let {
            layoutView.findViewById<Button>(R.id.action_one).setTextAppearance(it)
        }

        if (textButtonTwo != null && onClickActionTwoListener != null) {

            layoutView.findViewById<Button>(R.id.action_two).text = textButtonTwo
            layoutView.findViewById<Button>(R.id.action_two).setOnClickListener {
                onClickActionTwoListener?.onClick(alertDialog, 1)
            }
        } else {
            layoutView.findViewById<Button>(R.id.action_two).visibility = View.GONE
        }
        styleButtonTwo?.let {
            layoutView.findViewById<Button>(R.id.action_two).setTextAppearance(it)
        }
        val closeIcon = layoutView.findViewById<ImageView>(R.id.close_icon)
        if (closeIconFlag) {
            closeIcon.visibility = View.VISIBLE
            layoutView.findViewById<ImageView>(R.id.close_icon).setOnClickListener {
                dismiss()
            }
        } else {
            closeIcon.visibility = View.GONE
        }
        // Zero means no tint, matching the 0 that newInstance stores for a null color; any other
        // value is resolved as a color resource and multiplied into the icon.
        closeIconColor?.let {
            if (it != 0)
                closeIcon.setColorFilter(
                    ContextCompat.getColor(requireContext(), it),
                    PorterDuff.Mode.MULTIPLY
                )
        }

        return alertDialog
    }

    /**
     * Returns this so it can be chained after newInstance; it only takes effect if called before
     * onCreateDialog runs.
     */
    fun setOneActionListener(listener: DialogInterface.OnClickListener?): InfoAndActionDialogFragment {
        this.onClickActionOneListener = listener
        return this
    }

    fun setTwoActionListener(listener: DialogInterface.OnClickListener?): InfoAndActionDialogFragment {
        this.onClickActionTwoListener = listener
        return this
    }

    companion object {

        /**
         * Null strings are stored as null and come back as null, hiding their views, while null
         * style and color ids are stored as 0.
         */
        @JvmStatic
        fun newInstance(
            title: String?,
            styleTitle: Int?,
            titleCapsOn: Boolean,
            message: String?,
            styleMessage: Int?,
            textButtonOne: String?,
            styleButtonOne: Int?,
            textButtonTwo: String?,
            styleButtonTwo: Int?,
            closeVisibilityFlag: Boolean,
            closeIconColor: Int?

        ): InfoAndActionDialogFragment {
            val fragment = InfoAndActionDialogFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putInt(ARG_TITLE_STYLE, styleTitle ?: 0)
            args.putBoolean(ARG_TITLE_CAPS_ON, titleCapsOn)
            args.putString(ARG_CONTENT, message)
            args.putInt(ARG_CONTENT_STYLE, styleMessage ?: 0)
            args.putString(ARG_TEXT_BTN_ONE, textButtonOne)
            args.putInt(ARG_BUTTON_ONE_STYLE, styleButtonOne ?: 0)
            args.putString(ARG_TEXT_BTN_TWO, textButtonTwo)
            args.putInt(ARG_BUTTON_TWO_STYLE, styleButtonTwo ?: 0)
            args.putBoolean(ARG_CLOSE_ICON, closeVisibilityFlag)
            args.putInt(ARG_CLOSE_ICON_COLOR, closeIconColor ?: 0)

            fragment.arguments = args
            return fragment
        }
    }
}
