/*
 * Shows a form where the user enters a student sourcedId and a class sourcedId, then fetches that
 * student's OneRoster results for the class through an IPC request. Four remembered state holders
 * link the pieces. The button's coroutine writes the raw response body, then the decoded list, and
 * recomposition draws one list item per result, followed by a back button and the raw JSON.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.mineza.ustadapiconsumer.GetTokenResult
import com.mineza.ustadapiconsumer.util.ext.getOneRoster
import com.mineza.ustadapiconsumer.util.ext.launchIpcRequest

import io.ktor.http.encodeURLPathPart

import kotlinx.serialization.builtins.ListSerializer

@Composable
fun GetResultsForStudentForClassScreen(
    tokenResult: GetTokenResult?
) {
    // Starts with the token's sourcedId when a token is present. Otherwise it starts empty, and
    // the user must type one.
    val studentSourcedId = remember { mutableStateOf(tokenResult?.sourcedId ?: "") }

    val classSourcedId = remember { mutableStateOf("") }

    val results = remember { mutableStateOf(listOf<OneRosterResult>()) }

    // Stays null until a response arrives. While it is null, the back button and raw JSON view are
    // left out.
    val rawJson = remember { mutableStateOf<String?>(null) }

    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    LazyColumn {
        item {
            OutlinedTextField(
                value = studentSourcedId.value,
                onValueChange = {
                    studentSourcedId.value = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                label = { Text("Student sourcedId") },
            )
        }

        item {
            OutlinedTextField(
                value = classSourcedId.value,
                onValueChange = {
                    classSourcedId.value = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                label = { Text("Class sourcedId") },
            )
        }

        item {
            Button(
                onClick = {
                    scope.launchIpcRequest(context) { ipcContext ->
                        val classId = classSourcedId.value.encodeURLPathPart()
                        val studentId = studentSourcedId.value.encodeURLPathPart()
                        val response = ipcContext.getOneRoster(
                            tokenResult, "/classes/$classId/students/$studentId/results"
                        )
                        // The raw body is stored before decoding, so it is still set if decoding
                        // then throws.
                        rawJson.value = response.responseBody
                        // A null body is decoded as "[]", which gives an empty results list rather
                        // than a failure.
                        results.value = ipcContext.json.decodeFromString(
                            ListSerializer(OneRosterResult.serializer()), response.responseBody ?: "[]"
                        )
                    }
                }
            ) {
                Text("Get results")
            }
        }

        // Adds one row per decoded result, in response order. An empty list adds no rows.
        items(results.value) {


            OneRosterResultListItem(it)
        }

        // Shown once any non-null body has arrived, even if that body held no results.
        rawJson.value?.let {
            item {
                NavigateBackButton()
            }

            item {
                RawJsonView(it)

            }
        }

    }
}
