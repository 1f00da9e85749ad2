package com.mineza.ustadapiconsumer

/**
 * What the host app's offline-auth activity returned; the fields are null when it gave none.
 */
data class GetTokenResult(
    val resultCode: Int,
    val accountName: String? = null,
    val authToken: String? = null,
    val sourcedId: String? = null,
    val endpointUrl: String? = null,
    val onerosterUrl: String? = null,
) {
    /**
     * OneRoster requests are authorised with the token as a bearer token; none without a token.
     */
    fun authHeaders(): Map<String, String> =
        authToken?.let { mapOf("Authorization" to "Bearer $it") } ?: emptyMap()
}
