// Stand-in for the host app's HTTP-over-IPC service, which is not rebuilt here: a plain Binder,
// registered under IpcClientBindActivity.HOST_SERVICE where Robolectric hosts the app. It takes a
// raw HTTP request's bytes, parses them with rawhttp and answers from an in-memory OneRoster store.
package hostapp

import android.os.Binder
import android.os.Parcel
import java.io.ByteArrayInputStream
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import rawhttp.core.RawHttp
import rawhttp.core.RawHttpRequest

class OneRosterHostBinder(private val authToken: String) : Binder() {

    private val rawHttp = RawHttp()

    /** Stored bodies by sourcedId, as the app PUT them. */
    val lineItems = mutableMapOf<String, String>()
    val results = mutableMapOf<String, String>()

    private val classesByUser = mutableMapOf<String, MutableList<JsonObject>>()

    var requestCount = 0
        private set

    @Synchronized
    fun addClass(userSourcedId: String, sourcedId: String, title: String) {
        classesByUser.getOrPut(userSourcedId) { mutableListOf() } += JsonObject(
            mapOf("sourcedId" to JsonPrimitive(sourcedId), "title" to JsonPrimitive(title),
                "status" to JsonPrimitive("active"))
        )
    }

    /**
     * The transaction code and flags are ignored, and every call returns true, so any code, even
     * Binder's own interface or dump transactions, is read as an HTTP request. Android's default
     * Binder.onTransact, by contrast, returns false for codes it does not handle.
     */
    @Synchronized
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        requestCount++
        val request = rawHttp.parseRequest(ByteArrayInputStream(data.createByteArray())).eagerly()
        val (status, body) = answer(request)
        val bodyBytes = body.toByteArray()
        val head = "HTTP/1.1 $status\r\nContent-Type: application/json\r\nContent-Length: ${bodyBytes.size}\r\n\r\n"
        reply?.writeByteArray(head.toByteArray() + bodyBytes)
        return true
    }

    private fun answer(request: RawHttpRequest): Pair<String, String> {
        if (request.headers.getFirst("Authorization").orElse(null) != "Bearer $authToken") {
            return "401 Unauthorized" to ""
        }
        val path = request.uri.rawPath.split("/").map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        val body = request.body.map { it.decodeBodyToString(Charsets.UTF_8) }.orElse("")
        val last = path.takeLast(5)
        return when {
            path.size >= 2 && path[path.size - 2] in listOf("lineItems", "results") -> {
                val store = if (path[path.size - 2] == "lineItems") lineItems else results
                when (request.method) {
                    "PUT" -> {
                        store[path.last()] = body
                        "200 OK" to body
                    }
                    else -> store[path.last()]?.let { "200 OK" to it } ?: ("404 Not Found" to "")
                }
            }
            last.size == 5 && last[0] == "classes" && last[2] == "students" && last[4] == "results" ->
                "200 OK" to JsonArray(resultsFor(classSourcedId = last[1], studentSourcedId = last[3])).toString()
            path.size >= 3 && path[path.size - 3] == "users" && path.last() == "classes" ->
                "200 OK" to JsonArray(classesByUser[path[path.size - 2]] ?: emptyList()).toString()
            else -> "404 Not Found" to ""
        }
    }

    private fun resultsFor(classSourcedId: String, studentSourcedId: String) = results.values
        .map { parse(it) }
        .filter { result ->
            val lineItem = lineItems[result.refId("lineItem")]?.let { parse(it) }
            result.refId("student") == studentSourcedId && lineItem?.refId("class") == classSourcedId
        }

    private fun parse(json: String) = Json.parseToJsonElement(json).jsonObject

    private fun JsonObject.refId(name: String) = get(name)?.jsonObject?.get("sourcedId")?.jsonPrimitive?.content
}
