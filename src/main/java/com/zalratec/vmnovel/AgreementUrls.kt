package com.zalratec.vmnovel

import com.zalratec.vmnovel.utils.manager.PrefsManager

/**
 * The agreements, which the app's server publishes.
 */
object AgreementUrls {
    fun userAgreementUrl() = PrefsManager.getApiHost() + "agreement/user.html"

    fun privacyUrl() = PrefsManager.getApiHost() + "agreement/privacy.html"
}
