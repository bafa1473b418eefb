package com.pelmera.prism

import android.content.Context
import com.pelmera.psm.PsmApp
import com.pelmera.psm.PsmInitializer
import com.pelmera.psm.id.IdSdkContract
import com.pelmera.psm.privacy.PrivacySdkContract

/**
 * The PSM SDK as the bridge module sees it: init, then the privacy and id features it built.
 */
class PsmSdk {
    fun init(context: Context, app: PsmApp) {
        PsmInitializer.initialize(context, app)
    }

    fun privacy(): PrivacySdkContract = PsmInitializer.privacySdk

    fun id(): IdSdkContract = PsmInitializer.idSdk
}
