/*
 * Renders one OneRoster result as a list row, with its score as the headline and its line item's
 * sourcedId beneath.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun OneRosterResultListItem(
    result: OneRosterResult
) {
    ListItem(
        headlineContent = { Text("Score: ${result.score}") },
        supportingContent = { Text("Line item: ${result.lineItem.sourcedId}") },
    )
}
