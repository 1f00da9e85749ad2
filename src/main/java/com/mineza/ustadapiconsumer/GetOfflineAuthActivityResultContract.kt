/*
 * An ActivityResultContract that launches the host package's offline-auth activity by explicit
 * class name and turns the reply intent's extras into a GetTokenResult. MainActivityTest sends
 * these same extra keys back to it.
 */
package com.mineza.ustadapiconsumer

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Starts the host app's offline-auth activity, which returns the token and the user's details as
 * extras.
 */
class GetOfflineAuthActivityResultContract : ActivityResultContract<Unit?, GetTokenResult>() {

    override fun createIntent(context: Context, input: Unit?): Intent =
        Intent().setClassName(IpcClientBindActivity.HOST_PACKAGE, OFFLINE_AUTH_ACTIVITY)

    /**
     * The result code is kept whatever it is, so a cancelled reply still yields a GetTokenResult.
     * A null intent or a missing extra leaves that field null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = GetTokenResult(
        resultCode = resultCode,
        accountName = intent?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
        authToken = intent?.getStringExtra(AccountManager.KEY_AUTHTOKEN),
        sourcedId = intent?.getStringExtra(EXTRA_SOURCED_ID),
        endpointUrl = intent?.getStringExtra(EXTRA_ENDPOINT_URL),
        onerosterUrl = intent?.getStringExtra(EXTRA_ONEROSTER_URL),
    )

    companion object {
        const val OFFLINE_AUTH_ACTIVITY = "${IpcClientBindActivity.HOST_PACKAGE}.OfflineAuthActivity"
        const val EXTRA_SOURCED_ID = "sourcedId"
        const val EXTRA_ENDPOINT_URL = "endpointUrl"
        const val EXTRA_ONEROSTER_URL = "onerosterUrl"
    }
}
