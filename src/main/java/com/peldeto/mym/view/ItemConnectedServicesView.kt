/*
 * Builds a card row that shows a service's icon, title and optional text lines: initView inflates
 * the layout once, and callers then fill or hide each line. When the view is declared in XML,
 * initAttrs reads the styled attributes after inflation, so the child views it targets already
 * exist. The icon background is tinted with one of two theme colors resolved at construction,
 * starting with the disabled color and switched later by setColorEnabled. setSubtitle, setStatus
 * and the price setters share one pattern: a non-null value is set and made VISIBLE, and null
 * hides the view with GONE.
 */
package com.peldeto.mym.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UIUtils

class ItemConnectedServicesView: CardView {

    /**
     * Set in initView before anything else reads it, so initAttrs must run after initView.
     */
    private lateinit var mCtx: Context
    /**
     * Tint colors resolved once from the colorServiceActive and colorServiceInactive theme
     * attributes; both are 0 until initView runs.
     */
    private var mColorEnabled: Int = 0
    private var mColorDisabled: Int = 0

    /**
     * Code-only construction inflates and styles the card but reads no attributes, so every line
     * keeps its layout defaults until a setter is called.
     */
    constructor(context:Context) : super(context) {
        initView(context)
    }

    constructor(context:Context, attrs: AttributeSet?) : super(context, attrs){
        initView(context)
        // Must follow initView, because it reads mCtx and looks up children of the inflated
        // layout.
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // No default style attribute or resource is given, so only values from the XML tag or its
        // style apply; the array must be recycled, hence the finally block.
        val array = mCtx.theme.obtainStyledAttributes(attrs,
                R.styleable.ItemDocumentationView, 0, 0)
        try {

            // The numeric indexes are positions in the R.styleable.ItemDocumentationView array, so
            // changing that styleable's attributes can shift which value each index returns.
            val title = array.getString(5)
            findViewById<CustomTextView>(R.id.txt_title).text = title

            // A missing drawable attribute yields null, which clears the icon image.
            val iconValue = array.getDrawable(0)
            findViewById<ImageView>(R.id.icon).setImageDrawable(iconValue)

            val more = array.getString(1)

            // more, priceStatus and priceMentions are hidden with GONE when their attribute is
            // absent, so an empty line takes no space.
            if (more != null) {
                findViewById<CustomTextView>(R.id.txt_more).text = more
                findViewById<CustomTextView>(R.id.txt_more).visibility = View.VISIBLE
            }
            else
            {
                findViewById<CustomTextView>(R.id.txt_more).visibility = View.GONE
            }

            val subtitle = array.getString(4)
            if (subtitle != null) {
                findViewById<CustomTextView>(R.id.txt_subtitle).text = subtitle
                findViewById<CustomTextView>(R.id.txt_subtitle).visibility = View.VISIBLE
            }

            val priceStatus = array.getString(3)
            if (priceStatus != null) {
                findViewById<CustomTextView>(R.id.txt_price_status).text = priceStatus
                findViewById<CustomTextView>(R.id.txt_price_status).visibility = View.VISIBLE
            }
            else
            {
                findViewById<CustomTextView>(R.id.txt_price_status).visibility = View.GONE
            }

            val priceMentions = array.getString(2)
            if (priceMentions != null) {
                findViewById<CustomTextView>(R.id.txt_price_mentions).text = priceMentions
                findViewById<CustomTextView>(R.id.txt_price_mentions).visibility = View.VISIBLE
            }
            else
            {
                findViewById<CustomTextView>(R.id.txt_price_mentions).visibility = View.GONE
            }
        }
        finally {
            array.recycle()
        }
    }

    private fun initView(context: Context) {
        mCtx = context
        val inflater = LayoutInflater.from(context)
        // attachToRoot true puts the layout's views directly under this card, which is why
        // findViewById on this view reaches them.
        inflater.inflate(R.layout.view_item_connected_services, this, true)

        mColorEnabled = UIUtils.getColorByAttribute(mCtx, R.attr.colorServiceActive)
        mColorDisabled = UIUtils.getColorByAttribute(mCtx, R.attr.colorServiceInactive)


        // Every card starts with the disabled tint; SRC_IN keeps the background's shape and
        // replaces its color.
        findViewById<ImageView>(R.id.icon).background.setColorFilter(mColorDisabled, PorterDuff.Mode.SRC_IN)
        initCardView()

    }
    private fun initCardView(){
        // useCompatPadding adds padding so the elevation shadow is drawn inside the card's bounds.
        cardElevation = mCtx.resources.getDimension(R.dimen.card_elevation)
        radius = mCtx.resources.getDimension(R.dimen.cardview_radius)
        setCardBackgroundColor(mCtx.resources.getColor(R.color.item_documentation))
        useCompatPadding = true
    }

    /**
     * The badge appears only for a positive count, so 3 displays "3", while 0 or a negative count
     * hides it.
     */
    fun setView(title: String?, notifCount:Int, subtitle: String?, isColorEnabled :Boolean) {
        findViewById<CustomTextView>(R.id.txt_title).text = title
        if (notifCount > 0) {
            findViewById<CustomTextView>(R.id.notificationView).text = notifCount.toString()
            findViewById<CustomTextView>(R.id.notificationView).visibility = View.VISIBLE
        }
        else{
            findViewById<CustomTextView>(R.id.notificationView).visibility = View.GONE
        }
        setColorEnabled(isColorEnabled)
        setSubtitle(subtitle)
    }

    fun setTitle(title: String?) {
        findViewById<CustomTextView>(R.id.txt_title).text = title
    }

    /**
     * This overload and the one taking more leave the subtitle, badge and tint unchanged.
     */
    fun setView(title: String?, @DrawableRes idDrawable: Int) {
        setTitle(title)
        findViewById<ImageView>(R.id.icon).setImageResource(idDrawable)
    }

    /**
     * txt_more is made visible whatever more is, so a null value leaves it visible with empty
     * text.
     */
    fun setView(title: String?, @DrawableRes idDrawable: Int, more: String?) {
        setTitle(title)
        findViewById<ImageView>(R.id.icon).setImageResource(idDrawable)
        findViewById<CustomTextView>(R.id.txt_more).text = more
        findViewById<CustomTextView>(R.id.txt_more).visibility = View.VISIBLE
    }

    /**
     * Takes no title, so any title set earlier stays.
     */
    fun setView(subtitle: String?, @DrawableRes idDrawable: Int, isColorEnabled :Boolean) {
        setSubtitle(subtitle)
        findViewById<ImageView>(R.id.icon).setImageResource(idDrawable)
        setColorEnabled(isColorEnabled)
    }

    fun setSubtitle(subtitle: String?) {
        if (subtitle != null) {
            findViewById<CustomTextView>(R.id.txt_subtitle).text = subtitle
            findViewById<CustomTextView>(R.id.txt_subtitle).visibility = View.VISIBLE
        }
        else{
            findViewById<CustomTextView>(R.id.txt_subtitle).visibility = View.GONE
        }
    }
    /**
     * A null color keeps the current text color, so a color from an earlier call carries over.
     */
    fun setStatus(status: String?, @ColorInt color: Int?) {
        if (status != null) {
            findViewById<CustomTextView>(R.id.txt_status).text = status
            findViewById<CustomTextView>(R.id.txt_status).visibility = View.VISIBLE
            color?.let {
                findViewById<CustomTextView>(R.id.txt_status).setTextColor(it)
            }
        }
        else{
            findViewById<CustomTextView>(R.id.txt_status).visibility = View.GONE
        }
    }

    fun setPriceStatus(priceStatus: String?) {
        if (priceStatus != null) {
            findViewById<CustomTextView>(R.id.txt_price_status).text = priceStatus
            findViewById<CustomTextView>(R.id.txt_price_status).visibility = View.VISIBLE
        }
        else{
            findViewById<CustomTextView>(R.id.txt_price_status).visibility = View.GONE
        }
    }

    fun setPriceMentions(priceMentions: String?) {
        if (priceMentions != null) {
            findViewById<CustomTextView>(R.id.txt_price_mentions).text = priceMentions
            findViewById<CustomTextView>(R.id.txt_price_mentions).visibility = View.VISIBLE
        }
        else{
            findViewById<CustomTextView>(R.id.txt_price_mentions).visibility = View.GONE
        }
    }

    /**
     * A null drawable is ignored and the current icon stays, unlike initAttrs, which clears it.
     */
    fun setIcon(iconValue: Drawable?) {
        if (iconValue != null) {
            findViewById<ImageView>(R.id.icon).setImageDrawable(iconValue)
        }
    }

    fun setColorEnabled(isColorEnabled: Boolean) {
        // Tints the icon's background, not its image, so the icon drawable keeps its own colors.
        val background = findViewById<ImageView>(R.id.icon).background

        // When UIUtils.isDS is true, mutate() is called so the filter does not spread to other
        // drawables sharing the same constant state.
        if(UIUtils.isDS(context))
        {
            background.mutate()
        }
        if (isColorEnabled) {
            background.setColorFilter(mColorEnabled, PorterDuff.Mode.SRC_IN)
        }
        else {
            background.setColorFilter(mColorDisabled, PorterDuff.Mode.SRC_IN)
        }
    }
}
