// Stand-in for the outside library com.mineza.httpoveripc (not to be fetched): only the members this
// app calls. send() crosses the bound IBinder for real: the request's bytes go over IPC, and the
// host's raw HTTP answer comes back and is parsed with rawhttp.
package com.mineza.httpoveripc.client

import android.os.IBinder
import android.os.Parcel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rawhttp.core.RawHttp
import rawhttp.core.RawHttpRequest
import rawhttp.core.RawHttpResponse

class HttpOverIpcClient(private val binder: IBinder, private val rawHttp: RawHttp) {

    suspend fun send(request: RawHttpRequest): RawHttpResponse<Void> = withContext(Dispatchers.IO) {
        val requestBytes = ByteArrayOutputStream().also { request.writeTo(it) }.toByteArray()
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeByteArray(requestBytes)
            binder.transact(TRANSACTION_SEND, data, reply, 0)
            rawHttp.parseResponse(ByteArrayInputStream(reply.createByteArray())).eagerly()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    companion object {
        /** The transaction whose data is a raw HTTP request and whose reply is the raw response. */
        const val TRANSACTION_SEND = IBinder.FIRST_CALL_TRANSACTION
    }
}
