// Stand-in for the outside library com.mineza.httpoveripc (not to be fetched): only the members this
// app calls.
package com.mineza.httpoveripc.core

import io.ktor.http.Url
import io.ktor.http.hostWithPort
import java.io.ByteArrayInputStream
import rawhttp.core.RawHttp
import rawhttp.core.RawHttpRequest

/**
 * A request whose body, if any, is text sent as UTF-8.
 */
data class SimpleTextRequest(
    val method: Method,
    val url: Url,
    val headers: Map<String, String> = emptyMap(),
    val text: String? = null,
) {
    enum class Method { GET, PUT }

    fun toRawHttpRequest(rawHttp: RawHttp): RawHttpRequest {
        val body = text?.toByteArray() ?: ByteArray(0)
        val head = buildString {
            append("$method $url HTTP/1.1\r\nHost: ${url.hostWithPort}\r\n")
            headers.forEach { (name, value) -> append("$name: $value\r\n") }
            if (text != null) append("Content-Length: ${body.size}\r\n")
            append("\r\n")
        }
        return rawHttp.parseRequest(ByteArrayInputStream(head.toByteArray() + body)).eagerly()
    }
}
