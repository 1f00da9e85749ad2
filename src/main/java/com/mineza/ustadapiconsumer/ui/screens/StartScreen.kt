/*
 * Shows a scrolling start screen. It launches the offline auth activity, reports the token it
 * returns through onTokenReceived and shows that token's details as copyable rows. It also shows
 * the local HTTP client URL read from the host activity's port flow. The screen keeps no token
 * state of its own: the caller must store the result and pass it back as tokenResult before the
 * details and the OneRoster API buttons appear.
 */
package com.mineza.ustadapiconsumer.ui.screens

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.mineza.ustadapiconsumer.GetOfflineAuthActivityResultContract
import com.mineza.ustadapiconsumer.GetTokenResult
import com.mineza.ustadapiconsumer.IpcClientBindActivity
import com.mineza.ustadapiconsumer.util.ext.getActivityContext
import com.mineza.ustadapiconsumer.util.ext.copyClickable

/**
 * Full width with the same padding on every API button, so they line up.
 */
private fun Modifier.apiButton() = this
    .fillMaxWidth()
    .padding(horizontal = 16.dp, vertical = 8.dp)

/**
 * @param tokenResult result from the Ustad Offline Auth activity; its details are displayed.
 */
@Composable
fun StartScreen(
    onClickAccountList: () -> Unit = { },
    tokenResult: GetTokenResult? = null,
    onTokenReceived: (GetTokenResult) -> Unit = { },
    onClickGetClassesForUser: () -> Unit = { },
    onClickPutLineItem: () -> Unit = { },
    onClickGetLineItem: () -> Unit = { },
    onClickPutResult: () -> Unit = { },
    onClickGetResultsForStudentForClass: () -> Unit = { },
) {
    val context = LocalContext.current
    // The host activity must be an IpcClientBindActivity, or this cast throws a ClassCastException
    // on the first composition.
    val ipcActivity = context.getActivityContext() as IpcClientBindActivity
    // Collecting the flow recomposes the screen on each new port value, and 0 is the value shown
    // before the first emission.
    val httpPort by ipcActivity.httpPort.collectAsState(0)

    // The launcher is remembered across recompositions, so the callback registered here survives
    // each time the token rows redraw.
    val authLauncher = rememberLauncherForActivityResult(
        contract = GetOfflineAuthActivityResultContract()
    ) { result ->
        if(result.resultCode == Activity.RESULT_OK) {
            // A result counts as successful only when its code is RESULT_OK; any other code,
            // including a cancel, goes to the declined branch and the caller never sees that
            // result.
            onTokenReceived(result)
            Toast.makeText(context,
                "Got token: ${result.accountName} / ${result.authToken}",
                Toast.LENGTH_LONG
            ).show()
        }else {
            Toast.makeText(context,
                "User declined",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // One clipboard manager is shared by every copyClickable row below.
    val clipboardManager = LocalClipboardManager.current

    // Scrolling keeps the five API buttons reachable on short screens once every detail row is
    // present.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
    ) {
        // Passing null as the input leaves the request entirely to the contract; pressing the
        // button again starts a new request whose result replaces the old one through
        // onTokenReceived.
        Button(
            onClick = {
                authLauncher.launch(null)
            },
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
        ) {
            Text("Get token")
        }

        // Each detail row appears only when its field is non-null. The auth token row is displayed
        // without a copy modifier, unlike the rows after it.
        tokenResult?.authToken?.also {
            ListItem(
                headlineContent = { Text(it) },
                supportingContent = { Text("Auth token") },
            )
        }

        // copyClickable receives the same string shown as the headline, so what is copied matches
        // what is displayed.
        tokenResult?.accountName?.also {
            ListItem(
                headlineContent = { Text(it) },
                modifier = Modifier.copyClickable(it, clipboardManager, context),
                supportingContent = { Text("Account name") },
            )
        }

        tokenResult?.sourcedId?.also {
            ListItem(
                headlineContent = { Text(it) },
                modifier = Modifier.copyClickable(it, clipboardManager, context),
                supportingContent = { Text("Sourced ID") },
            )
        }

        tokenResult?.endpointUrl?.also {
            ListItem(
                headlineContent = { Text(it) },
                modifier = Modifier.copyClickable(it, clipboardManager, context),
                supportingContent = { Text("Endpoint URL") },
            )
        }

        tokenResult?.onerosterUrl?.also {
            ListItem(
                headlineContent = { Text(it) },
                modifier = Modifier.copyClickable(it, clipboardManager, context),
                supportingContent = { Text("OneRoster URL") },
            )
        }

        // This row is shown regardless of tokenResult, so the port can be seen and copied before
        // any token is obtained.
        ListItem(
            // The port stays 0 until the IPC client has bound
            headlineContent = {
                Text(if(httpPort != 0) "http://localhost:$httpPort/" else "binding...")
            },
            modifier = Modifier.copyClickable("http://localhost:$httpPort/", clipboardManager, context),
            supportingContent = { Text("HTTP client URL") },
        )

        // The API buttons are gated on the whole result being non-null, not on any single field. A
        // result with a null token still shows them.
        tokenResult?.also {
            Text("OneRoster APIs", modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            // Each button only forwards its click to a hoisted callback, and the default callbacks
            // do nothing.
            OutlinedButton(
                onClick = onClickGetClassesForUser,
                modifier = Modifier.apiButton(),
                content = {
                    Text("Get classes for user")
                },
            )

            OutlinedButton(
                onClick = onClickPutLineItem,
                modifier = Modifier.apiButton(),
                content = {
                    Text("Put line item")
                },
            )

            OutlinedButton(
                onClick = onClickGetLineItem,
                modifier = Modifier.apiButton(),
                content = {
                    Text("Get line item")
                }
            )

            OutlinedButton(
                onClick = onClickPutResult,
                modifier = Modifier.apiButton(),
                content = {
                    Text("Put result")
                }
            )

            OutlinedButton(
                onClick = onClickGetResultsForStudentForClass,
                modifier = Modifier.apiButton(),
                content = {
                    Text("Get results for student for class")
                }
            )
        }

    }

}
