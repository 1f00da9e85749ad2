package com.mineza.ustadapiconsumer.util.ext

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Does nothing if the activity is not yet bound to the IPC client
fun CoroutineScope.launchIpcRequest(context: Context, block: suspend (IpcRequestContext) -> Unit){
    // Throws if the context does not lead to an IpcClientBindActivity.
    val activity = context.ipcActivity()
    // The client is read once here, so the launched block keeps it even if the activity's field
    // changes later.
    val client = activity.ipcClient ?: return
    val rawHttp = activity.rawHttp
    val json = activity.json
    launch {
        block(IpcRequestContext(client, rawHttp, json))
    }
}
