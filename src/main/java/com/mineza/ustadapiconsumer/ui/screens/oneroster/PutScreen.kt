/*
 * Shows an editable JSON body and sends it through a caller-supplied PUT action over IPC, then
 * displays the status code and response body or an error message. The button's coroutine clears
 * the previous result, calls doPut with the current text and writes the outcome into remembered
 * state, which recomposition then renders.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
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
import com.mineza.httpoveripc.core.SimpleTextResponse
import com.mineza.ustadapiconsumer.util.ext.IpcRequestContext
import com.mineza.ustadapiconsumer.util.ext.launchIpcRequest

@Composable
fun PutScreen(
    sectionTitle: String,
    defaultJson: String,
    doPut: suspend IpcRequestContext.(String) -> SimpleTextResponse,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Seeded from defaultJson only on first composition; remember has no key, so a later
    // defaultJson does not overwrite the user's edits.
    var putBodyJson by remember {
        mutableStateOf(defaultJson)
    }

    // 0 means no response has been received yet
    var statusCode by remember {
        mutableIntStateOf(0)
    }

    var responseBody: String? by remember {
        mutableStateOf(null)
    }

    var errMessage: String? by remember {
        mutableStateOf(null)
    }

    Column(
        modifier = Modifier.verticalScroll(rememberScrollState())
    ) {
        OutlinedTextField(
            value = putBodyJson,
            onValueChange = { putBodyJson = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            label = { Text(sectionTitle) },
            maxLines = 20,
        )

        Button(
            onClick = {
                scope.launchIpcRequest(context) {
                    try {
                        // Clearing first keeps an earlier press's result or error from showing
                        // while this request runs or after it fails.
                        statusCode = 0
                        responseBody = null
                        errMessage = null

                        val response = doPut(it, putBodyJson)
                        statusCode = response.statusCode
                        responseBody = response.responseBody
                    }catch(e: Throwable) {
                        // statusCode stays 0 after the reset, so a failure hides the result row; a
                        // null message shows no error text either.
                        errMessage = e.message
                        Log.e("PutScreen", e.message.toString(), e)
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            Text("Put")
        }

        if(statusCode != 0) {
            // For example, status 200 with a null body shows "200 " because the null is replaced
            // by an empty string.
            ListItem(
                headlineContent = {
                    Text("$statusCode ${responseBody ?: ""}")
                },
                supportingContent = {

                },
            )
        }

        errMessage?.also {
            Text(
                it,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp),

            )
        }
    }
}
