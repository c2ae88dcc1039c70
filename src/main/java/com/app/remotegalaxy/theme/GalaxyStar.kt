/*
 * Holds one star's position, radius, tint and twinkle speed as immutable values.
 */
package com.app.remotegalaxy.theme

import androidx.compose.ui.graphics.Color

data class GalaxyStar(
    val x: Float,
    val y: Float,
    val radius: Float,
    val tint: Color,
    val twinkleSpeed: Float,
)
