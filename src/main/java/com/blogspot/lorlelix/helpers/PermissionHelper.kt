/*
 * Chooses the permission names to ask for by the running Android version, checks whether all of
 * them are granted, asks for them, and opens the app's page in system settings. The list from
 * getPermissionList feeds both hasPermissions and askPermissions.
 */
package com.blogspot.lorlelix.helpers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The runtime permissions the screens ask for, by the Android version that needs them.
 */
class PermissionHelper {
    companion object {
        /**
         * 1: reading images and storage; 2: showing notifications (none needed before Android 13).
         */
        fun getPermissionList(type: Int): Array<String> {
            val tiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            // Any type other than 1 gets the notification list.
            return if (type == 1) {
                when {
                    tiramisu -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                    // Android 10 to 12 ask only to read; older versions also ask to write.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    else -> arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            } else {
                if (tiramisu) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else arrayOf()
            }
        }

        fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
            // all() is true for an empty array, so type 2 below Android 13 always counts as
            // granted.
            return permissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }

        fun askPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
            // The answer comes back to the activity's onRequestPermissionsResult with the same
            // requestCode.
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }

        /**
         * Opens the system page of the app, where a refused permission can still be granted.
         */
        fun openPermissionInSettings(activity: Activity, packageName: String) {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
            )
            activity.startActivity(intent)
        }
    }
}
