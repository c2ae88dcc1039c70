/*
 * Maps each visual theme to its color palette and backdrop, and to a display name. GalaxyTheme
 * names the themes, and galaxyPalettes pairs each constant with a GalaxyPalette. paletteForTheme
 * looks a theme up in that map, and themeLabel turns it into text for display. The map is a
 * top-level read-only val built once on first access, so every lookup for a theme returns the same
 * palette object and no call order is needed. Adding a theme means touching three places: the
 * enum, the map and the label switch.
 */
package com.app.remotegalaxy.theme

import androidx.compose.ui.graphics.Color

/**
 * Adding a constant breaks compilation of themeLabel's exhaustive when until a label is added, but
 * nothing checks galaxyPalettes at compile time. name and valueOf use these identifiers exactly,
 * which differ from the spaced labels.
 */
enum class GalaxyTheme {
    /**
     * This is the one theme whose barGradient stops (0x0F1E48, 0x2D2E7F) do not appear in its
     * background, and its meteor tint equals its accent.
     */
    Starfall,
    /**
     * The reactor's core reuses the accent 0x6CF3FF, and its ring reuses the last background stop
     * 0x0DA3C4.
     */
    ArcReactor,
    /**
     * The moon's crater color is the accent 0xEBD7FF at 0x55 alpha, so craters pick up the theme's
     * lavender.
     */
    Moonrise,
    /**
     * Snow is plain white rather than the cyan accent.
     */
    WinterLight,
    /**
     * Two nebula clouds reuse background stops 0x8E216B and 0x43124F, and the third is the accent
     * at 0x66 alpha (102/255, 40% opacity).
     */
    NebulaBoom,
    /**
     * The plasma flare is tinted with the amber accent 0xFFD54F.
     */
    SolarFlare,
    /**
     * Starfield is passed as an object with no colors, so the backdrop gets nothing from this
     * palette.
     */
    DeepSpace,
    /**
     * The two aurora colors, 0x00FFCC and 0x00CCFF, appear nowhere else in this palette.
     */
    AuroraBorealis,
    /**
     * The grid's second color equals the accent 0x00E5FF, and its first is a magenta not used
     * elsewhere in the palette.
     */
    Cyberpunk,
    /**
     * The bioluminescent tint is the lime accent 0xB2FF59.
     */
    EmeraldDream,
    /**
     * Every color here is a gray or white, and the crater is the white accent at 0x33 alpha.
     */
    Stardust,
    /**
     * The supernova takes white, the red accent and 0xFFAB40, which is also EventHorizon's accent.
     */
    Supernova,
    /**
     * The black hole's second color equals the first background stop 0x00050A, so its dark part
     * matches the top of the gradient.
     */
    EventHorizon,
    /**
     * Clean takes no colors, barGradient is identical to backgroundGradient, and both gradients
     * here get darker toward the last stop where other themes get lighter.
     */
    MaterialMinimal,
}

/**
 * Every GalaxyTheme constant needs an entry here, because paletteForTheme has no fallback. Colors
 * are 0xAARRGGBB longs, with alpha in the top byte. The halos use 0x44 alpha (68/255, about 27%
 * opacity), and MaterialMinimal uses 0x22 (34/255, about 13%). Gradient lists run from the first
 * stop to the last. backgroundGradient has three stops in every theme except MaterialMinimal, which
 * has two. In most themes barGradient repeats the last two backgroundGradient stops. mapOf
 * keeps insertion order, so iterating this map yields themes in the order written here. A backdrop
 * style can be shared between themes: Moon serves both Moonrise and Stardust, with different
 * colors and crater alpha (0x55 vs 0x33).
 */
val galaxyPalettes: Map<GalaxyTheme, GalaxyPalette> = mapOf(
    GalaxyTheme.Starfall to GalaxyPalette(
        backgroundGradient = listOf(
            Color(0xFF03071F),
            Color(0xFF10224D),
            Color(0xFF1B326D)
        ),
        barGradient = listOf(Color(0xFF0F1E48), Color(0xFF2D2E7F)),
        accent = Color(0xFF90E0FF),
        accentVariant = Color(0xFF4C6CF8),
        optionGradient = listOf(Color(0xFF1A2B6F), Color(0xFF3C3B92)),
        glow = Color(0x4490E0FF),
        backdropStyle = GalaxyBackdropStyle.MeteorShower(Color(0xFF90E0FF))
    ),
    GalaxyTheme.ArcReactor to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF02141E), Color(0xFF09475F), Color(0xFF0DA3C4)),
        barGradient = listOf(Color(0xFF09475F), Color(0xFF0DA3C4)),
        accent = Color(0xFF6CF3FF),
        accentVariant = Color(0xFF1FA5C7),
        optionGradient = listOf(Color(0xFF03354A), Color(0xFF0B6F98)),
        glow = Color(0x446CF3FF),
        backdropStyle = GalaxyBackdropStyle.ArcReactor(
            coreColor = Color(0xFF6CF3FF),
            ringColor = Color(0xFF0DA3C4),
            segmentColor = Color(0xFF35D2FF)
        )
    ),
    GalaxyTheme.Moonrise to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF14082B), Color(0xFF3B245C), Color(0xFF6B3AA7)),
        barGradient = listOf(Color(0xFF3B245C), Color(0xFF6B3AA7)),
        accent = Color(0xFFEBD7FF),
        accentVariant = Color(0xFF9F6BFF),
        optionGradient = listOf(Color(0xFF2A1644), Color(0xFF4F3199)),
        glow = Color(0x44EBD7FF),
        backdropStyle = GalaxyBackdropStyle.Moon(
            surfaceColor = Color(0xFFE9E0FF),
            glowColor = Color(0xFFCBBEF6),
            craterColor = Color(0x55EBD7FF)
        )
    ),
    GalaxyTheme.WinterLight to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF03141C), Color(0xFF0D2C3A), Color(0xFF137896)),
        barGradient = listOf(Color(0xFF0D2C3A), Color(0xFF137896)),
        accent = Color(0xFFA6F2FF),
        accentVariant = Color(0xFF1E6C84),
        optionGradient = listOf(Color(0xFF0A1E29), Color(0xFF1E5A73)),
        glow = Color(0x44A6F2FF),
        backdropStyle = GalaxyBackdropStyle.Snowfall(Color.White)
    ),
    GalaxyTheme.NebulaBoom to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF230018), Color(0xFF43124F), Color(0xFF8E216B)),
        barGradient = listOf(Color(0xFF43124F), Color(0xFF8E216B)),
        accent = Color(0xFFFFB6F2),
        accentVariant = Color(0xFFE94DE1),
        optionGradient = listOf(Color(0xFF310A39), Color(0xFF701B5F)),
        glow = Color(0x44FFB6F2),
        backdropStyle = GalaxyBackdropStyle.Nebula(
            cloudColor1 = Color(0xFF8E216B),
            cloudColor2 = Color(0xFF43124F),
            cloudColor3 = Color(0x66FFB6F2)
        )
    ),
    GalaxyTheme.SolarFlare to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF2E0C00), Color(0xFF5D1A00), Color(0xFF9E2A00)),
        barGradient = listOf(Color(0xFF5D1A00), Color(0xFF9E2A00)),
        accent = Color(0xFFFFD54F),
        accentVariant = Color(0xFFFF8F00),
        optionGradient = listOf(Color(0xFF4E1400), Color(0xFF8C2400)),
        glow = Color(0x44FFD54F),
        backdropStyle = GalaxyBackdropStyle.PlasmaFlare(Color(0xFFFFD54F))
    ),
    GalaxyTheme.DeepSpace to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF010203), Color(0xFF08091A), Color(0xFF0D0E25)),
        barGradient = listOf(Color(0xFF08091A), Color(0xFF0D0E25)),
        accent = Color(0xFFBB86FC),
        accentVariant = Color(0xFF6200EE),
        optionGradient = listOf(Color(0xFF050614), Color(0xFF0A0B20)),
        glow = Color(0x44BB86FC),
        backdropStyle = GalaxyBackdropStyle.Starfield
    ),
    GalaxyTheme.AuroraBorealis to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF001015), Color(0xFF002525), Color(0xFF004040)),
        barGradient = listOf(Color(0xFF002525), Color(0xFF004040)),
        accent = Color(0xFF64FFDA),
        accentVariant = Color(0xFF1DE9B6),
        optionGradient = listOf(Color(0xFF001A1A), Color(0xFF003030)),
        glow = Color(0x4464FFDA),
        backdropStyle = GalaxyBackdropStyle.Aurora(Color(0xFF00FFCC), Color(0xFF00CCFF))
    ),
    GalaxyTheme.Cyberpunk to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF0B001F), Color(0xFF1A0033), Color(0xFF2E004F)),
        barGradient = listOf(Color(0xFF1A0033), Color(0xFF2E004F)),
        accent = Color(0xFF00E5FF),
        accentVariant = Color(0xFFFF00E5),
        optionGradient = listOf(Color(0xFF140026), Color(0xFF24003D)),
        glow = Color(0x4400E5FF),
        backdropStyle = GalaxyBackdropStyle.CyberGrid(Color(0xFFBC00FF), Color(0xFF00E5FF))
    ),
    GalaxyTheme.EmeraldDream to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF001A08), Color(0xFF003D14), Color(0xFF006622)),
        barGradient = listOf(Color(0xFF003D14), Color(0xFF006622)),
        accent = Color(0xFFB2FF59),
        accentVariant = Color(0xFF4CAF50),
        optionGradient = listOf(Color(0xFF00260B), Color(0xFF004D1A)),
        glow = Color(0x44B2FF59),
        backdropStyle = GalaxyBackdropStyle.BioLuminescence(Color(0xFFB2FF59))
    ),
    GalaxyTheme.Stardust to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF121212), Color(0xFF2C2C2C), Color(0xFF484848)),
        barGradient = listOf(Color(0xFF2C2C2C), Color(0xFF484848)),
        accent = Color(0xFFFFFFFF),
        accentVariant = Color(0xFFBDBDBD),
        optionGradient = listOf(Color(0xFF1C1C1C), Color(0xFF383838)),
        glow = Color(0x44FFFFFF),
        backdropStyle = GalaxyBackdropStyle.Moon(
            surfaceColor = Color(0xFFF5F5F5),
            glowColor = Color(0xFFE0E0E0),
            craterColor = Color(0x33FFFFFF)
        )
    ),
    GalaxyTheme.Supernova to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF210000), Color(0xFF4A0000), Color(0xFF7B0000)),
        barGradient = listOf(Color(0xFF4A0000), Color(0xFF7B0000)),
        accent = Color(0xFFFF5252),
        accentVariant = Color(0xFFFF1744),
        optionGradient = listOf(Color(0xFF330000), Color(0xFF610000)),
        glow = Color(0x44FF5252),
        backdropStyle = GalaxyBackdropStyle.Supernova(Color.White, Color(0xFFFF5252), Color(0xFFFFAB40))
    ),
    GalaxyTheme.EventHorizon to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF00050A), Color(0xFF00121F), Color(0xFF00233D)),
        barGradient = listOf(Color(0xFF00121F), Color(0xFF00233D)),
        accent = Color(0xFFFFAB40),
        accentVariant = Color(0xFF00B0FF),
        optionGradient = listOf(Color(0xFF000D17), Color(0xFF001A2B)),
        glow = Color(0x44FFAB40),
        backdropStyle = GalaxyBackdropStyle.BlackHole(Color(0xFFFFAB40), Color(0xFF00050A))
    ),
    GalaxyTheme.MaterialMinimal to GalaxyPalette(
        backgroundGradient = listOf(Color(0xFF1A1C1E), Color(0xFF111315)),
        barGradient = listOf(Color(0xFF1A1C1E), Color(0xFF111315)),
        accent = Color(0xFFD0E4FF),
        accentVariant = Color(0xFF004977),
        optionGradient = listOf(Color(0xFF232629), Color(0xFF1A1C1E)),
        glow = Color(0x22D0E4FF),
        backdropStyle = GalaxyBackdropStyle.Clean
    )
)

/**
 * getValue returns the mapped palette or throws NoSuchElementException. All 14 constants are keys,
 * so paletteForTheme(DeepSpace), for example, yields the Starfield palette with accent 0xFFBB86FC.
 */
fun paletteForTheme(theme: GalaxyTheme): GalaxyPalette = galaxyPalettes.getValue(theme)

/**
 * Returns fixed strings rather than deriving them from name. Each capital letter inside a constant
 * starts a new space-separated word, for example WinterLight gives "Winter Light". The when has no
 * else branch.
 */
fun themeLabel(theme: GalaxyTheme): String = when (theme) {
    GalaxyTheme.Starfall -> "Starfall"
    GalaxyTheme.ArcReactor -> "Arc Reactor"
    GalaxyTheme.Moonrise -> "Moonrise"
    GalaxyTheme.WinterLight -> "Winter Light"
    GalaxyTheme.NebulaBoom -> "Nebula Boom"
    GalaxyTheme.SolarFlare -> "Solar Flare"
    GalaxyTheme.DeepSpace -> "Deep Space"
    GalaxyTheme.AuroraBorealis -> "Aurora Borealis"
    GalaxyTheme.Cyberpunk -> "Cyberpunk"
    GalaxyTheme.EmeraldDream -> "Emerald Dream"
    GalaxyTheme.Stardust -> "Stardust"
    GalaxyTheme.Supernova -> "Supernova"
    GalaxyTheme.EventHorizon -> "Event Horizon"
    GalaxyTheme.MaterialMinimal -> "Material Minimal"
}
