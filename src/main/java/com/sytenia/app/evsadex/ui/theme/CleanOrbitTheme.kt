/*
 * Builds the app's dark Compose theme: CleanOrbitTheme resolves a GalaxyPalette for the chosen
 * theme, turns it into a Material 3 dark color scheme, and publishes the palette and the selection
 * through composition locals. The @Composable getters read LocalGalaxyPalette each time they are
 * called, so they only work during composition. They follow the palette from the nearest
 * CleanOrbitTheme, or the DeepSpace default when none is provided. When a palette gradient list is
 * too short, each stop getter falls back to a hard-coded color. The plain colors, shapes and text
 * styles stay the same whatever theme is selected.
 */
package com.sytenia.app.evsadex.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.remotegalaxy.theme.GalaxyPalette
import com.app.remotegalaxy.theme.GalaxyTheme
import com.app.remotegalaxy.theme.paletteForTheme

/** Active [GalaxyPalette] for the current theme. */
val LocalGalaxyPalette: ProvidableCompositionLocal<GalaxyPalette> =
    staticCompositionLocalOf { paletteForTheme(GalaxyTheme.DeepSpace) }

/** Currently selected [GalaxyTheme]. */
val LocalSelectedTheme: ProvidableCompositionLocal<GalaxyTheme?> =
    staticCompositionLocalOf { GalaxyTheme.DeepSpace }

// ── Background Colors ──────────────────────────────────
val deepNavy: Color @Composable get() = LocalGalaxyPalette.current.backgroundGradient.firstOrNull() ?: Color(0xFF0A0E1A)
/**
 * Reads the second background stop. With a one-stop backgroundGradient, deepNavy still takes the
 * palette color while this getter returns the fallback.
 */
val darkSurface: Color @Composable get() = LocalGalaxyPalette.current.backgroundGradient.getOrNull(1) ?: Color(0xFF0D1321)

// ── Card Surfaces ──────────────────────────────────────
val cardSurface: Color @Composable get() = LocalGalaxyPalette.current.optionGradient.firstOrNull() ?: Color(0xFF111827)
val cardSurfaceLight: Color @Composable get() = LocalGalaxyPalette.current.optionGradient.getOrNull(1) ?: Color(0xFF1A2332)
/**
 * Reads the same stop as cardSurfaceLight, at 85% alpha. If that stop is missing, the fallback is
 * fully opaque rather than alpha-reduced.
 */
val elevatedSurface: Color @Composable get() = LocalGalaxyPalette.current.optionGradient.getOrNull(1)?.copy(alpha = 0.85f) ?: Color(0xFF1E293B)

// ── Borders & Dividers ─────────────────────────────────
val borderSubtle: Color @Composable get() = LocalGalaxyPalette.current.accent.copy(alpha = 0.22f)
/**
 * The alphas 0.22 and 0.18 match outline and outlineVariant in CleanOrbitTheme's color scheme, so
 * Material outlines and these borders look alike only while both places agree.
 */
val BorderMuted: Color @Composable get() = LocalGalaxyPalette.current.accentVariant.copy(alpha = 0.18f)

// ── Accent Colors ──────────────────────────────────────
val accentBlue: Color @Composable get() = LocalGalaxyPalette.current.accent
val accentCyan: Color @Composable get() = LocalGalaxyPalette.current.accentVariant
/**
 * From here the accents are fixed values. They do not follow the palette and can be read outside
 * composition.
 */
val accentEmerald = Color(0xFF10B981)
val accentAmber = Color(0xFFF59E0B)
val accentRose = Color(0xFFF43F5E)
val accentPurple = Color(0xFF8B5CF6)
val AccentTeal = Color(0xFF14B8A6)
val AccentOrange = Color(0xFFF97316)
val AccentPink = Color(0xFFEC4899)
val AccentIndigo = Color(0xFF6366F1)

// ── Text Colors ────────────────────────────────────────
val textPrimary = Color(0xFFECEEF2)
val textSecondary = Color(0xFF94A3B8)
val textMuted = Color(0xFF64748B)
/**
 * Resolves to the same palette accent as accentBlue.
 */
val textLink: Color @Composable get() = LocalGalaxyPalette.current.accent

// ── Status Colors ──────────────────────────────────────
val SuccessGreen = Color(0xFF22C55E)
val WarningAmber = Color(0xFFFBBF24)
val ErrorRed = Color(0xFFEF4444)

// ── Gradients ──────────────────────────────────────────
val ScanButtonGradient: Brush @Composable get() = Brush.horizontalGradient(
    colors = listOf(LocalGalaxyPalette.current.accent, LocalGalaxyPalette.current.accentVariant)
)
/**
 * HeaderGradient and SidebarGradient pass the whole barGradient list, one laid out horizontally
 * and the other vertically.
 */
val HeaderGradient: Brush @Composable get() = Brush.horizontalGradient(LocalGalaxyPalette.current.barGradient)
/**
 * Both ends use 35% alpha, stronger than the 22% of borderSubtle.
 */
val CardGlowBorder: Brush @Composable get() = Brush.horizontalGradient(
    colors = listOf(
        LocalGalaxyPalette.current.accent.copy(alpha = 0.35f),
        LocalGalaxyPalette.current.accentVariant.copy(alpha = 0.35f),
    )
)
/**
 * Same list that deepNavy and darkSurface read stop by stop, so a short list affects both.
 */
val BackgroundGradient: Brush @Composable get() = Brush.verticalGradient(LocalGalaxyPalette.current.backgroundGradient)
val SidebarGradient: Brush @Composable get() = Brush.verticalGradient(LocalGalaxyPalette.current.barGradient)

// ── Category Colors ────────────────────────────────────
val CategoryNode = Color(0xFF42BE85)
val CategoryXcode = Color(0xFF57A8F5)
val CategoryBuild = Color(0xFFA68AE8)
val CategoryAndroid = Color(0xFF75C96A)
val CategoryDocker = Color(0xFF2CB6CF)
val CategoryVideos = Color(0xFF568AF1)
val CategoryDisk = Color(0xFFDBAB53)
val CategoryArchives = Color(0xFFE27F66)
val CategoryIOS = Color(0xFFCF87B8)
val CategoryVM = Color(0xFFB99573)
val CategoryMedia = Color(0xFFE3C35E)
val CategoryLogs = Color(0xFFDD777D)
val CategoryApps = Color(0xFF55B5B0)
// ── Shapes ─────────────────────────────────────────────
val CardShape = RoundedCornerShape(12.dp)
/**
 * Corner radii are fixed dp values and do not change with the theme.
 */
val ButtonShape = RoundedCornerShape(8.dp)
val ChipShape = RoundedCornerShape(20.dp)
val DialogShape = RoundedCornerShape(16.dp)
val TreemapShape = RoundedCornerShape(6.dp)

// ── Typography ─────────────────────────────────────────
val HeadingLarge = TextStyle(
    fontSize = 24.sp,
    fontWeight = FontWeight.Bold,
    letterSpacing = (-0.5).sp,
    color = textPrimary,
)
/**
 * Every text style bakes in a fixed text color, so none of them follow the palette. To get a theme
 * color, use copy(color = …) at the call site.
 */
val HeadingMedium = TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.SemiBold,
    color = textPrimary,
)
val HeadingSmall = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.SemiBold,
    color = textPrimary,
)
val BodyLarge = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    color = textPrimary,
)
val BodyMedium = TextStyle(
    fontSize = 13.sp,
    fontWeight = FontWeight.Normal,
    color = textSecondary,
)
val BodySmall = TextStyle(
    fontSize = 11.sp,
    fontWeight = FontWeight.Normal,
    color = textMuted,
)
val LabelMedium = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Medium,
    color = textSecondary,
)
val LabelSmall = TextStyle(
    fontSize = 10.sp,
    fontWeight = FontWeight.Normal,
    color = textMuted,
)

// ── Theme Composable ───────────────────────────────────
@Composable
fun CleanOrbitTheme(
    selectedTheme: GalaxyTheme? = GalaxyTheme.DeepSpace,
    content: @Composable () -> Unit,
) {
    val palette = paletteForTheme(selectedTheme ?: GalaxyTheme.DeepSpace)
    // Repeats the fallbacks and alphas used by deepNavy, darkSurface, cardSurface, borderSubtle
    // and BorderMuted. Material components and the custom getters match only if the two are
    // changed together.
    val colorScheme = darkColorScheme(
        primary = palette.accent,
        onPrimary = Color.White,
        primaryContainer = palette.accent.copy(alpha = 0.15f),
        onPrimaryContainer = palette.accent,
        secondary = palette.accentVariant,
        onSecondary = Color.White,
        secondaryContainer = palette.accentVariant.copy(alpha = 0.15f),
        onSecondaryContainer = palette.accentVariant,
        tertiary = palette.accent,
        background = palette.backgroundGradient.firstOrNull() ?: Color(0xFF0A0E1A),
        onBackground = textPrimary,
        surface = palette.backgroundGradient.getOrNull(1) ?: Color(0xFF0D1321),
        onSurface = textPrimary,
        surfaceVariant = palette.optionGradient.firstOrNull() ?: Color(0xFF111827),
        onSurfaceVariant = textSecondary,
        error = ErrorRed,
        onError = Color.White,
        outline = palette.accent.copy(alpha = 0.22f),
        outlineVariant = palette.accentVariant.copy(alpha = 0.18f),
    )

    // The palette is provided around MaterialTheme, so content sees both the Material scheme and
    // the palette that the getters above read.
    CompositionLocalProvider(LocalGalaxyPalette provides palette, LocalSelectedTheme provides selectedTheme) {
        MaterialTheme(
            colorScheme = colorScheme,
            content = content,
        )
    }
}
