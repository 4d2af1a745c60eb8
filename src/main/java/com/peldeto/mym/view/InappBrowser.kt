/*
 * Wraps a Custom Tabs intent builder: the constructor applies an optional toolbar color and close
 * icon, URL bar hiding and slide animations, and launchUrl builds the intent and opens a URI with
 * it. Each launchUrl call builds from the same configured builder, so one instance can open
 * several URIs. When appUtils reports the Chrome package as installed, the intent is pinned to it;
 * otherwise the system chooses a handler.
 */
package com.peldeto.mym.view

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.base.utils.AppUtils
import com.peldeto.mym.R
import org.koin.core.KoinComponent
import org.koin.core.inject

class InappBrowser(context: Context, @ColorRes toolbarColor: Int?, @DrawableRes closeIcon: Int? = null) : KoinComponent {
    /**
     * Koin resolves this lazily, on the first launchUrl call.
     */
    private val appUtils: AppUtils by inject()
    val PACKAGE_NAME = "com.android.chrome"
    val builder = CustomTabsIntent.Builder()

    init {
        toolbarColor?.let {
            setToolbarColor(context, it)
        }
        closeIcon?.let {
            setCloseButtonIcon(context, it)
        }
        enableUrlBarHiding()
        //Enter and exit transition animations of the browser
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
        builder.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right)

    }

    private fun setCloseButtonIcon(context: Context, @DrawableRes closeIcon: Int) {
        // The drawable resource is decoded into a Bitmap because the builder takes a bitmap for
        // the close button.
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.resources, closeIcon))
    }

    private fun setToolbarColor(context: Context, @ColorRes toolbarColor: Int) {
        builder.setToolbarColor(ContextCompat.getColor(context, toolbarColor))
    }

    private fun enableUrlBarHiding() {
        builder.enableUrlBarHiding()
    }

    fun launchUrl(context: Context, uri: Uri) {
        val customTabsIntent = builder.build()
        if (appUtils.isPackageInstalled(PACKAGE_NAME)) {
            customTabsIntent.intent.setPackage(PACKAGE_NAME)
        }
        customTabsIntent.launchUrl(context, uri)
    }

}
