/*
 * Fetches a user's classes from the OneRoster API over IPC and lists each one by title and
 * sourcedId. The user id starts as the token's sourcedId. The button sends a GET for
 * /users/{id}/classes through getOneRoster, and the decoded list replaces the state the LazyColumn
 * draws its rows from.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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

import kotlinx.serialization.builtins.ListSerializer

@Composable
fun GetClassesForUserScreen(
    tokenResult: GetTokenResult?
) {
    // remember seeds the field only on first composition, so a token that changes later does not
    // refill it. A null token, or one without a sourcedId, gives an empty field.
    var userSourcedId by remember { mutableStateOf(tokenResult?.sourcedId ?: "") }
    var classes by remember { mutableStateOf(listOf<ClazzData>()) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    LazyColumn {
        item {
            OutlinedTextField(
                value = userSourcedId,
                onValueChange = {
                    userSourcedId = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                label = { Text("User sourcedId") },
            )
        }

        // The id is percent-encoded as a single path segment, so a space or slash in it stays
        // inside that segment. getOneRoster appends the path as already encoded.
        item {
            Button(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
                onClick = {
                    coroutineScope.launchIpcRequest(context) { ipcContext ->
                        val response = ipcContext.getOneRoster(
                            tokenResult, "/users/${userSourcedId.encodeURLPathPart()}/classes"
                        )
                        // A null body decodes as "[]" and clears the rows. The status code is not
                        // looked at, so any body is handed to the decoder, and one that is not a
                        // class list makes decodeFromString throw.
                        classes = ipcContext.json.decodeFromString(
                            ListSerializer(ClazzData.serializer()), response.responseBody ?: "[]"
                        )
                    }
                }) {
                Text("Get classes")
            }
        }

        // The rows are keyed by position, so a new fetch simply replaces what is shown.
        items(classes) {
            ListItem(
                headlineContent = { Text(it.title) },
                supportingContent = { Text(it.sourcedId) },
            )
        }
    }
}
