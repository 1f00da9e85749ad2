/*
 * A full-width Back button that returns to the previous screen through the activity's back-press
 * dispatcher.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Does what the activity's back action does, so the navigation returns to the previous screen.
 */
@Composable
fun NavigateBackButton() {
    // With no OnBackPressedDispatcherOwner in the composition, this is null and a click does
    // nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    Button(
        onClick = { backDispatcher?.onBackPressed() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text("Back")
    }
}
