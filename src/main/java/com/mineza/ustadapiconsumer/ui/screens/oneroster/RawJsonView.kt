/*
 * Shows a JSON string as plain padded text, exactly as given, with no parsing or formatting.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RawJsonView(
    json: String
) {
    Text(
        text = json,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
