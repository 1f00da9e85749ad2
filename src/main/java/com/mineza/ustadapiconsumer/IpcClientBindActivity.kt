package com.mineza.ustadapiconsumer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.activity.ComponentActivity
import com.mineza.httpoveripc.client.HttpOverIpcClient
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Optional
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import rawhttp.core.RawHttp
import rawhttp.core.RawHttpResponse
import rawhttp.core.server.TcpRawHttpServer

/**
 * Binds the host app's HTTP-over-IPC service. Once bound, it also serves an HTTP URL on localhost
 * that relays each request through the IPC client, so any HTTP client can reach the host.
 */
abstract class IpcClientBindActivity : ComponentActivity() {

    val rawHttp = RawHttp()

    // OneRoster records carry more fields than the app's data classes.
    val json = Json { ignoreUnknownKeys = true }

    // Null until the service is bound
    var ipcClient: HttpOverIpcClient? = null
        private set

    private val _httpPort = MutableStateFlow(0)

    // 0 until the service is bound and the local HTTP server listens
    val httpPort: StateFlow<Int> = _httpPort

    private var httpServer: TcpRawHttpServer? = null

    private var bound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            val client = HttpOverIpcClient(service, rawHttp)
            ipcClient = client
            val serverSocket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
            httpServer = TcpRawHttpServer { serverSocket }.apply {
                start { request ->
                    Optional.of<RawHttpResponse<*>>(runBlocking { client.send(request.eagerly()) })
                }
            }
            _httpPort.value = serverSocket.localPort
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            ipcClient = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bound = bindService(Intent().setComponent(HOST_SERVICE), serviceConnection,
            Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        httpServer?.stop()
        if (bound) unbindService(serviceConnection)
        super.onDestroy()
    }

    companion object {
        const val HOST_PACKAGE = "com.ustad.host"
        val HOST_SERVICE = ComponentName(HOST_PACKAGE, "$HOST_PACKAGE.HttpOverIpcService")
    }
}
