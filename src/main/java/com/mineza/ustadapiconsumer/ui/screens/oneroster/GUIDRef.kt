/*
 * Reference that pairs an href with a sourcedId; OneRosterResult uses it for both lineItem and
 * student.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import kotlinx.serialization.Serializable

@Serializable
data class GUIDRef(
    val href: String,
    val sourcedId: String
)
