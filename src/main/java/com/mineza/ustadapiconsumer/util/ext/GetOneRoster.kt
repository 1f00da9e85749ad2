package com.mineza.ustadapiconsumer.util.ext

import com.mineza.httpoveripc.core.SimpleTextRequest
import com.mineza.httpoveripc.core.SimpleTextResponse
import com.mineza.httpoveripc.core.ext.asSimpleTextResponse
import com.mineza.ustadapiconsumer.GetTokenResult

import io.ktor.http.URLBuilder
import io.ktor.http.encodedPath
import io.ktor.http.takeFrom

/**
 * GETs the already-encoded path under the token's OneRoster URL, with the token's auth headers.
 * Appending to the existing encodedPath keeps any base path from onerosterUrl, e.g.
 * "/api/oneroster" becomes "/api/oneroster/lineItems/abc".
 */
suspend fun IpcRequestContext.getOneRoster(tokenResult: GetTokenResult?, path: String): SimpleTextResponse {
    val request = SimpleTextRequest(
        method = SimpleTextRequest.Method.GET,
        url = URLBuilder().takeFrom(tokenResult?.onerosterUrl ?: "").run {
            encodedPath = "$encodedPath$path"
            build()
        },
        headers = tokenResult?.authHeaders() ?: mapOf(),
    ).toRawHttpRequest(rawHttp)

    return ipcClient.send(request).asSimpleTextResponse()
}
