/*
 * Builds a screen for sending a OneRoster LineItem by HTTP PUT. It passes PutScreen a section
 * title, a sample LineItem JSON body and a doPut callback. The callback reads "sourcedId" from the
 * JSON it is given and appends it to the token's OneRoster URL. It then sends that same JSON text
 * unchanged through ipcClient as a PUT with the token's auth headers, and returns the reply as a
 * simple text response.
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
 * When tokenResult is null, the base URL is taken from an empty string and an empty header map is
 * sent, so the PUT carries no authorization.
 */
@Composable
fun PutLineItemScreen(
    tokenResult: GetTokenResult?
){
    // doPut builds the URL path from the body's own sourcedId, so the id in the body and the id in
    // the URL always match. Malformed JSON fails in decodeFromString, and a body without
    // "sourcedId" throws IllegalArgumentException before anything is sent.
    PutScreen(
        sectionTitle = "LineItem (JSON)",
        defaultJson = """{
      "sourcedId": "line-item-sourced-id",
      "status": "active",
      "dateLastModified": "2023-03-14T10:09:04.004Z",
      "metadata": {},
      "title": "Your-Title",
      "description": "Your-description",
      "assignDate": "2023-03-14T10:09:04.004Z",
      "dueDate": "2024-03-14T10:09:04.013Z",
      "class": {
        "href": "clazz-sourced-id",
        "sourcedId": "clazz-sourced-id",
        "type": "class"
      },
      "category": {
        "href": "category",
        "sourcedId": "category",
        "type": "category"
      },
      "resultValueMin": 0,
      "resultValueMax": 100
    }""",
        doPut = { lineItemJson ->
            val sourcedId = json.decodeFromString(
                JsonObject.serializer(), lineItemJson
            )["sourcedId"]?.jsonPrimitive?.content ?: throw IllegalArgumentException("No sourcedid")

            val requestUrl = URLBuilder().takeFrom(tokenResult?.onerosterUrl ?: "")
                .apply {
                    // The sourcedId is percent-encoded so characters such as '/' or '?' cannot
                    // change the path or start a query; a space becomes "%20", so "a b" becomes
                    // "/lineItems/a%20b".
                    encodedPath += "/lineItems/${sourcedId.encodeURLPathPart()}"
                }.build()

            ipcClient.send(
                SimpleTextRequest(
                    method = SimpleTextRequest.Method.PUT,
                    url = requestUrl,
                    headers = tokenResult?.authHeaders() ?: mapOf(),
                    text = lineItemJson,
                ).toRawHttpRequest(rawHttp = rawHttp)
            ).asSimpleTextResponse()
        }
    )
}
