/*
 * Provides Android helpers. Two top-level functions report whether a locale reads right to left
 * and fill the placeholders of a sign-on URL. The AppUtils class uses its Context to check whether
 * packages are installed, launch them or open their store listing, open this app's notification
 * settings and read the app version. launchOrInstallApp joins these steps: it runs the install
 * check, then either the launch or the store path. The launch and store methods catch and log
 * their expected failures, while the settings method lets them propagate.
 */
package com.base.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.utilities.EncryptionUtilsRSA
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Locale

private const val PLAY_STORE_BASE_URL = "http://play.google.com/store/apps/details?id="

fun isRTL(locale: Locale = Locale.getDefault()): Boolean {
    // The result rests only on the first character of the locale's display name. Both
    // right-to-left classes, plain and Arabic, count as right to left.
    val directionality = Character.getDirectionality(locale.displayName[0])
    return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
            directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
}

@Throws(InvalidKeySpecException::class, NoSuchAlgorithmException::class)
fun getFormattedURL(ssoURL: String, idToken: String, inWebView: Boolean, vin: String): String? {
    // Every "[VIN]" becomes the vin after EncryptionUtilsRSA encoding, and every "[TOKEN_CVS]"
    // becomes the raw token. Placeholders that are absent leave the string unchanged.
    var formattedURL: String? = ssoURL
        .replace("[VIN]", EncryptionUtilsRSA.encodeString(vin))
        .replace("[TOKEN_CVS]", idToken)
    // The "[Mymark]" placeholder is filled only for web-view use. Otherwise it stays literal in
    // the result.
    if (inWebView) {
        formattedURL = formattedURL?.replace("[Mymark]", "mym-app")
    }
    return formattedURL
}

class AppUtils(val context: Context) {

    private var className = AppUtils::class.java.simpleName

    fun isApplicationInstalled(appPackage: String): Boolean {
        // A NameNotFoundException means the package is unknown, and it maps to false.
        return try {
            context.packageManager.getPackageInfo(
                appPackage,
                PackageManager.GET_ACTIVITIES
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
    fun launchApplicationByPackageName(appPackage: String) {
        try {
            // A null launch intent is turned into NameNotFoundException, so a missing package and
            // a missing launcher share one logging path.
            val launchIntent = context.packageManager
                .getLaunchIntentForPackage(appPackage) ?: throw PackageManager.NameNotFoundException()
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            context.startActivity(launchIntent)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(className, "launchApplication: Package not found : $appPackage",e)
        }
    }
    fun lauchPlayStoreForPackage(appPackage: String){
        try {
            // The web store URL is tried first. If no activity handles it, the market scheme is
            // tried. A second failure is only logged.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("${PLAY_STORE_BASE_URL}$appPackage"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.get().e(javaClass," ","launchPlayStoreForPackage","PlayStore not available")
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${appPackage}")
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Logger.get().e(javaClass," ","launchPlayStoreForPackage","No available Store app")
            }
        }
    }
    fun launchOrInstallApp(myPackage: String){
        if (isApplicationInstalled(myPackage)){
            launchApplicationByPackageName(myPackage)
        }else{
            lauchPlayStoreForPackage(myPackage)
        }
    }

    fun openAppNotificationSettings() {
        val intent = Intent()
        // Above API 25, the app's notification settings page opens. Older versions get the app
        // details screen, addressed by a package URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:${context.packageName}")
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun getAppVersion(): String {
        // Only the leading major.minor.patch is kept, so "2.3.1-debug" gives "2.3.1" and "2.3"
        // gives "".
        val pattern = "^(\\d+\\.\\d+\\.\\d+).*$".toPattern()
        val matcher = pattern.matcher(BuildConfig.VERSION_NAME)

        return if (matcher.find())
            matcher.group(1)
        else ""
    }

    fun isPackageInstalled(packageName: String?): Boolean {
        return try {
            // Unlike isApplicationInstalled, this check requests no extra flags and accepts a
            // nullable name.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }


}
