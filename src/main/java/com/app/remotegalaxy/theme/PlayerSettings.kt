/*
 * Immutable bundle of theme and playback preferences; defaults select DeepSpace, animated
 * background, constellations and normal 1f speed.
 */
package com.app.remotegalaxy.theme

/**
 * Every field is val, so changing one preference means building a copy.
 */
data class PlayerSettings(
    val selectedTheme: GalaxyTheme = GalaxyTheme.DeepSpace,
    val animatedBackground: Boolean = true,
    val showConstellations: Boolean = true,
    val autoPlayNext: Boolean = false,
    val loopPlayback: Boolean = false,
    val immersiveMode: Boolean = false,
    val playbackSpeed: Float = 1f,
    val enhanceAudio: Boolean = false,
    val enhanceVideo: Boolean = false
)
