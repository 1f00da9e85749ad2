/*
 * Builds a screen for sending a OneRoster Result by HTTP PUT. PutScreen receives a sample Result
 * body and a doPut callback. The callback takes the sourcedId from the JSON and places it under
 * "/results/" on the token's OneRoster URL. It then sends the JSON as the PUT body with the
 * token's auth headers over ipcClient and returns a simple text response.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import androidx.compose.runtime.Composable
import com.mineza.httpoveripc.core.SimpleTextRequest
import com.mineza.httpoveripc.core.ext.asSimpleTextResponse
import com.mineza.ustadapiconsumer.GetTokenResult
import io.ktor.http.URLBuilder
import io.ktor.http.encodedPath
import io.ktor.http.encodeURLPathPart
import io.ktor.http.takeFrom
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A single tokenResult supplies both the base URL and the auth headers; when it is null, the URL
 * is built from an empty string and no headers are sent.
 */
@Composable
fun PutResultScreen(
    tokenResult: GetTokenResult?
) {
    // With the sample body, sourcedId "result-sourced-id" yields a path ending in
    // "/results/result-sourced-id". jsonPrimitive throws if sourcedId is an object or array, and a
    // JSON null sourcedId becomes the text "null".
    PutScreen(
        sectionTitle = "Result (JSON)",
        defaultJson = """{
  "sourcedId": "result-sourced-id",
  "status": "active",
  "dateLastModified": "2024-05-12T16:47:14.044Z",
  "metaData": null,
  "lineItem": {
    "href": "http://localhost",
    "sourcedId": "lineitem-sourced-id",
    "type": "lineItem"
  },
  "student": {
    "href": "http://localhost/",
    "sourcedId": "student-sourced-id",
    "type": "student"
  },
  "score": 5,
  "scoreDate": "2024-05-12T16:47:14.046Z",
  "comment": "OK, not great, not terrible"
}""",
        doPut = { resultJson ->
            val sourcedId = json.decodeFromString(JsonObject.serializer(), resultJson)["sourcedId"]?.jsonPrimitive
                ?.content
                ?: throw IllegalArgumentException("No sourcedid")

            val requestUrl = URLBuilder().takeFrom(tokenResult?.onerosterUrl ?: "")
                .apply {
                    // Appended to the existing encoded path, so a base of "/oneroster" with
                    // sourcedId "r 1" gives "/oneroster/results/r%201".
                    encodedPath += "/results/${sourcedId.encodeURLPathPart()}"
                }.build()

            ipcClient.send(
                SimpleTextRequest(
                    method = SimpleTextRequest.Method.PUT,
                    url = requestUrl,
                    headers = tokenResult?.authHeaders() ?: emptyMap(),
                    text = resultJson,
                ).toRawHttpRequest(rawHttp = rawHttp)
            ).asSimpleTextResponse()
        }
    )
}
