/*
 * Models the backdrop choice as a closed set of variants; each data class holds only the Color
 * values it names, while Starfield and Clean hold none. Because the interface is sealed, a when
 * over it can cover every variant without an else branch, so adding a variant makes each such when
 * handle it.
 */
package com.app.remotegalaxy.theme

import androidx.compose.ui.graphics.Color

sealed interface GalaxyBackdropStyle {

    /**
     * Data classes compare by their colors, so two styles with equal colors count as equal.
     */
    data class Nebula(
        val cloudColor1: Color,
        val cloudColor2: Color,
        val cloudColor3: Color
    ) : GalaxyBackdropStyle

    data class Aurora(
        val waveColor1: Color,
        val waveColor2: Color
    ) : GalaxyBackdropStyle

    data class ArcReactor(
        val coreColor: Color,
        val ringColor: Color,
        val segmentColor: Color
    ) : GalaxyBackdropStyle

    data class Moon(
        val surfaceColor: Color,
        val craterColor: Color,
        val glowColor: Color
    ) : GalaxyBackdropStyle

    data class Supernova(
        val coreColor: Color,
        val glowColor: Color,
        val sparkColor: Color
    ) : GalaxyBackdropStyle

    data class Snowfall(
        val flakeColor: Color
    ) : GalaxyBackdropStyle

    data class CyberGrid(
        val gridColor: Color,
        val accentColor: Color
    ) : GalaxyBackdropStyle

    data class BlackHole(
        val accretionColor: Color,
        val voidColor: Color
    ) : GalaxyBackdropStyle

    data class MeteorShower(
        val meteorColor: Color
    ) : GalaxyBackdropStyle

    data class BioLuminescence(
        val particleColor: Color
    ) : GalaxyBackdropStyle

    data class PlasmaFlare(
        val flareColor: Color
    ) : GalaxyBackdropStyle

    /**
     * A single shared instance suffices here because there is no color to vary.
     */
    data object Starfield : GalaxyBackdropStyle

    data object Clean : GalaxyBackdropStyle
}
