/*
 * Groups the colors of one theme: gradient stops for background, bar and options, two accents, a
 * halo color and a backdrop style.
 */
package com.app.remotegalaxy.theme

import androidx.compose.ui.graphics.Color

data class GalaxyPalette(
    val backgroundGradient: List<Color>,
    val barGradient: List<Color>,
    val accent: Color,
    val accentVariant: Color,
    val optionGradient: List<Color>,
    val glow: Color,
    val backdropStyle: GalaxyBackdropStyle,
)
