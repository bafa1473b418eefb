/*
 * Reads the app ID, brand and optional location override from the app's manifest meta-data when
 * the provider is created. If both app ID and brand are present, it calls PsmInitializer with a
 * PROD PsmApp. The provider serves no data: query, getType and insert return null, and delete and
 * update return zero.
 */
package com.pelmera.psm

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.pelmera.psm.utility.android.isDebuggableApp

/**
 * Uses the appId and brand meta data keys in the manifest to automatically initialize the sdk
 * using the [PsmInitializer]
 */
class PsmSdkAutoInitializer : ContentProvider() {
    /**
     * Meta-data key names an app must declare in its AndroidManifest.xml to turn on
     * auto-initialization.
     */
    companion object {
        private const val APP_ID_KEY = "com.pelmera.psm.appId"
        private const val BRAND_KEY = "com.pelmera.psm.brand"
        private const val LOCATION_KEY = "com.pelmera.psm.locationOverride"
    }

    @SuppressLint("LogNotTimber")
    override fun onCreate(): Boolean {
        // The platform calls onCreate only after attaching a context, so the non-null assertion
        // holds here.
        val context = context!!
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

        val appId = applicationInfo.metaData?.getString(APP_ID_KEY)
        val brand = applicationInfo.metaData?.getString(BRAND_KEY)
        val locationOverride = applicationInfo.metaData?.getString(LOCATION_KEY)

        // A missing location override just passes null. If app ID or brand is missing, nothing is
        // initialized, and the hint is logged only for debuggable apps.
        if (appId != null && brand != null) {
            PsmInitializer.initialize(
                context,
                PsmApp(
                    appId,
                    brand,
                    PsmEnvironment.PROD,
                    locationOverride,
                )
            )
        } else if (context.isDebuggableApp())
            Log.i("[PsmAndroid]", "AutoInit not being used. Add $APP_ID_KEY and $BRAND_KEY as values in a <metadata> tag in your AndroidManifest.xml to enable auto-initialization of Psm.")

        // Reports that the provider loaded, even when initialization was skipped.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }
}
