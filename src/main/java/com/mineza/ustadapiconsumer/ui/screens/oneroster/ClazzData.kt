/*
 * Class record of a sourcedId and a title; both are required when decoding because they have no
 * defaults.
 */
package com.mineza.ustadapiconsumer.ui.screens.oneroster

import kotlinx.serialization.Serializable

@Serializable
data class ClazzData(
    val sourcedId: String,
    val title: String
)
