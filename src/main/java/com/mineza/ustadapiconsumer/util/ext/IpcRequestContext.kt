/*
 * Bundles an IPC client with the RawHttp and Json instances that launchIpcRequest passes to each
 * request block.
 */
package com.mineza.ustadapiconsumer.util.ext

import com.mineza.httpoveripc.client.HttpOverIpcClient

import kotlinx.serialization.json.Json

import rawhttp.core.RawHttp

data class IpcRequestContext(val ipcClient: HttpOverIpcClient, val rawHttp: RawHttp, val json: Json)
