// Stand-in for the outside library com.mineza.httpoveripc (not to be fetched): only the members this
// app calls.
package com.mineza.httpoveripc.core

data class SimpleTextResponse(val statusCode: Int, val responseBody: String?)
