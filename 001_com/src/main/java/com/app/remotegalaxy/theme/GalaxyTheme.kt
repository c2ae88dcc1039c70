package com.app.remotegalaxy.theme

/**
 * Reordering entries changes their ordinals; renaming one changes what valueOf accepts.
 */
enum class GalaxyTheme {
    Starfall,
    ArcReactor,
    Moonrise,
    WinterLight,
    NebulaBoom,
    SolarFlare,
    DeepSpace,
    AuroraBorealis,
    Cyberpunk,
    EmeraldDream,
    Stardust,
    Supernova,
    EventHorizon,
    MaterialMinimal,
}
