/*
 * Holds one student's Float score on a line item, with both the student and the line item given as
 * GUIDRef references.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import kotlinx.serialization.Serializable

@Serializable
data class OneRosterResult(
    val sourcedId: String,
    val lineItem: GUIDRef,
    val student: GUIDRef,
    val score: Float
)
