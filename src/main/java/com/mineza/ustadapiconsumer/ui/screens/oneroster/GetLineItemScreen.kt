/*
 * Shows a text field for a line item sourcedId and a button that fetches that line item over IPC
 * with the given token result, then shows the returned status code and body. The field text,
 * status code and body are remembered Compose state that survives recomposition. The request
 * callback writes the status and body, and those writes recompose the screen so the result block
 * appears. A status code of 0 means no response has been stored yet.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.mineza.ustadapiconsumer.GetTokenResult
import com.mineza.ustadapiconsumer.util.ext.getOneRoster
import com.mineza.ustadapiconsumer.util.ext.launchIpcRequest

import io.ktor.http.encodeURLPathPart

/**
 * A null tokenResult is passed on to getOneRoster unchanged, so this screen does not check for a
 * missing token.
 */
@Composable
fun GetLineItemScreen(
    tokenResult: GetTokenResult?
) {
    var sourcedId by remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    var responseStatusCode by remember { mutableIntStateOf(0) }
    var responseJson by remember { mutableStateOf<String?>(null) }

    // Scrolls vertically so a long response body stays reachable below the field and button.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        OutlinedTextField(
            value = sourcedId,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp,
                    bottom = 8.dp),
            onValueChange = {
                sourcedId = it
            },
            label = {
                Text("Line item sourcedId")
            }
        )

        // Each click launches a new request in the remembered scope, and the sourcedId value is
        // read when that request runs.
        Button(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
            onClick = {
                coroutineScope.launchIpcRequest(context) { ipcContext ->
                    // The sourcedId is encoded as one path segment, so a space becomes "%20" and a
                    // '/' cannot split it.
                    val response = ipcContext.getOneRoster(
                        tokenResult, "/lineItems/${sourcedId.encodeURLPathPart()}"
                    )
                    // These are snapshot state, so setting them from the callback triggers
                    // recomposition with the new result.
                    responseStatusCode = response.statusCode
                    responseJson = response.responseBody
                }
            }) {
            Text("Get line item")
        }

        // Keeps the status and body hidden until a response sets a non-zero code.
        if(responseStatusCode != 0) {
            Text(
                text = responseStatusCode.toString(),
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 8.dp
                )
            )

            // A null body is shown as empty text rather than skipped.
            Text(
                text = responseJson ?: "",
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 8.dp
                )
            )
        }
    }
}
