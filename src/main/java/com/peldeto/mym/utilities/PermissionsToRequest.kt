package com.peldeto.mym.utilities

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.ArrayList

object PermissionsToRequest {

    fun permissionsToRequest(context: Context?, wantedPermissions: ArrayList<String>): ArrayList<String> {
        val result = ArrayList<String>()
        for (perm in wantedPermissions) {
            if (hasNotPermission(context, perm)) {
                result.add(perm)
            }
        }
        return result
    }

    /**
     * Check a specific permission
     *
     * @param context the context
     * @param permission permission name
     * @return Gets whether has not the specified permission
     */
    fun hasNotPermission(context: Context?, permission: String): Boolean {
        // Before API 23 this is always false. On later versions a null context counts as missing,
        // so the permission is requested.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context == null || context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Find the unasked permissions from the given wanted permissions
     *
     * @param context the context
     * @param wanted wanted permissions
     * @return unasked permissions list
     */
    fun findUnAskedPermissions(context: Context?, wanted: ArrayList<String>): ArrayList<String> {
        val result = ArrayList<String>()
        for (perm in wanted) {
            if (hasNotPermission(context, perm)) {
                result.add(perm)
            }
        }

        return result
    }
}
