// Stand-in for the outside library com.mineza.httpoveripc (not to be fetched): only the members this
// app calls.
package com.mineza.httpoveripc.core.ext

import com.mineza.httpoveripc.core.SimpleTextResponse
import rawhttp.core.RawHttpResponse

fun RawHttpResponse<*>.asSimpleTextResponse() = SimpleTextResponse(
    statusCode = statusCode,
    responseBody = body.map { it.decodeBodyToString(Charsets.UTF_8) }.orElse(null),
)
