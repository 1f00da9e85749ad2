package com.mineza.ustadapiconsumer.util.ext

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

/**
 * Where the composable can be clicked to copy the given text to clipboard
 */
fun Modifier.copyClickable(
    text: String,
    clipboardManager: ClipboardManager,
    context: Context,
): Modifier {
    // Each click shows a long toast after copying, so repeated clicks queue repeated toasts.
    return clickable(
        onClick = {
            clipboardManager.setText(AnnotatedString(text))
            Toast.makeText(context, "Copied!", Toast.LENGTH_LONG).show()
        }
    )
}
