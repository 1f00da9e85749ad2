/*
 * Finds the Activity behind a Context by recursively unwrapping ContextWrapper layers through
 * baseContext. It throws IllegalArgumentException when the chain ends at something that is not an
 * Activity.
 */
package com.mineza.ustadapiconsumer.util.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import com.mineza.ustadapiconsumer.IpcClientBindActivity

fun Context.getActivityContext(): Activity = when(this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivityContext()
    else -> throw IllegalArgumentException("Not an activity context")
}

/**
 * The unchecked cast throws ClassCastException if the activity is not an IpcClientBindActivity.
 */
fun Context.ipcActivity() = getActivityContext() as IpcClientBindActivity
