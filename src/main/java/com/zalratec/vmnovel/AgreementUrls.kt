/*
 * Each address appends a fixed path to the API host, which is read again on every call, so the
 * host must end in a slash.
 */
package com.zalratec.vmnovel

import com.zalratec.vmnovel.utils.manager.PrefsManager

/**
 * The agreements the user accepts, as pages on the app's server.
 */
object AgreementUrls {

    fun userAgreementUrl() = PrefsManager.getApiHost() + "h5/user_agreement"

    fun privacyUrl() = PrefsManager.getApiHost() + "h5/privacy"

    fun memberAgreementUrl() = PrefsManager.getApiHost() + "h5/member_agreement"
}
