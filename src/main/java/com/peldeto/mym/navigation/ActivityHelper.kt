package com.peldeto.mym.navigation

import android.content.Context
import android.content.Intent

/**
 * The intents use context.packageName for the component's package, not this constant.
 */
private const val PACKAGE_NAME = "com.peldeto.mym"

/**
 * Util method to return an [Intent] that could be use in a StartActivity() call
 * @param context [Context] providing the package name
 * @param addressableActivity
 */
fun intentTo(context: Context, addressableActivity: AddressableActivity): Intent =
        Intent(Intent.ACTION_VIEW)
                .setClassName(context.packageName, addressableActivity.className)

/**
 * Util method to return an [Intent] that could be use in a StartActivity() call. <br>
 * Intent with extra passed
 * @param context [Context] providing the package name
 * @param addressableActivity
 */
fun intentToWithExtras(context: Context, addressableActivity: AddressableActivity,
                       extraName: String,
                       extraValue: String): Intent =
        Intent(Intent.ACTION_VIEW)
                .setClassName(context.packageName, addressableActivity.className)
                .apply {
                    // The extra is stored under extraName, and the receiving activity reads it by
                    // that same key.
                    putExtra(extraName, extraValue)
                }

/**
 * Util method to return an [Intent] that could be use in a StartActivity() call. <br>
 * Intent with extra passed
 * @param context [Context] providing the package name
 * @param addressableActivity
 */
fun intentToWithExtras(context: Context, addressableActivity: AddressableActivity,
                       extraName: String,
                       extraValue: String,
                       extraName2: String,
                       booleanValue2: Boolean,
                       clearTopFlag: Boolean): Intent =
        Intent(Intent.ACTION_VIEW)
                .setClassName(context.packageName, addressableActivity.className)
                .apply {
                    putExtra(extraName, extraValue)
                    // The second extra is stored as a Boolean, so it must be read with
                    // getBooleanExtra.
                    putExtra(extraName2, booleanValue2)
                    // With clearTopFlag set, any activities above an existing instance of the
                    // target in the task are finished, and the intent is delivered to that
                    // instance.
                    if (clearTopFlag){
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                }
