/*
 * Draws a full-screen backdrop: a vertical gradient from the palette, with a Canvas layer on top
 * whose drawing is picked by the palette's backdrop style. One infinite transition gives a
 * progress value that runs from 0 to 1 over 12 seconds and then restarts, or a fixed 0 when
 * animation is off. Each private draw function turns that progress into rotation, pulsing, drift
 * or scrolling. Star positions for the starfield are generated once per palette and reused on
 * every frame; the other styles work only from the canvas size and the progress value.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import com.app.remotegalaxy.theme.GalaxyBackdropStyle
import com.app.remotegalaxy.theme.GalaxyPalette
import com.app.remotegalaxy.theme.GalaxyStar
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * The palette supplies the gradient, the style and the accent color used for stars; animated only
 * chooses between a running progress and a constant 0.
 */
@Composable
fun GalaxyBackdrop(
    palette: GalaxyPalette,
    animated: Boolean,
    modifier: Modifier = Modifier
) {
    val infiniteTransition = rememberInfiniteTransition(label = "galaxyAnimation")
    
    // Animation value driving props
    val animProgress by if (animated) {
        // Linear easing with Restart makes progress a sawtooth. Drawings whose motion at 1 matches
        // their motion at 0 loop without a visible jump.
        infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(12000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "animProgress"
        )
    } else {
        // With animation off, this remembered state is never written, so every style draws its
        // progress-0 frame.
        remember { mutableStateOf(0f) }
    }

    // Generate random star coordinates once per palette, seeded by the accent color
    val stars = remember(palette) {
        // Seeding from the accent color gives the same star layout for the same accent value. The
        // remember key is the palette, so a new palette rebuilds the list.
        val rnd = Random(palette.accent.hashCode())
        val count = 40
        // Each star gets x and y in [0,1) as fractions of the canvas, a radius in [1,3), an alpha
        // in [0.2,0.8) and a twinkle speed in [0.5,2.5).
        List(count) {
            GalaxyStar(
                x = rnd.nextFloat(),
                y = rnd.nextFloat(),
                radius = rnd.nextFloat() * 2f + 1f,
                tint = palette.accent.copy(alpha = rnd.nextFloat() * 0.6f + 0.2f),
                twinkleSpeed = rnd.nextFloat() * 2f + 0.5f
            )
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(palette.backgroundGradient))
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The progress is read inside this draw block, so each animation frame redraws the
            // canvas with the current style.
            val style = palette.backdropStyle

            // Draw base style backdrop
            when (style) {
                is GalaxyBackdropStyle.Starfield -> {
                    drawStarfield(stars, animProgress)
                }
                is GalaxyBackdropStyle.ArcReactor -> {
                    drawArcReactor(style, animProgress)
                }
                is GalaxyBackdropStyle.Moon -> {
                    drawMoon(style, animProgress)
                }
                is GalaxyBackdropStyle.Supernova -> {
                    drawSupernova(style, animProgress)
                }
                is GalaxyBackdropStyle.Aurora -> {
                    drawAurora(style, animProgress)
                }
                is GalaxyBackdropStyle.Nebula -> {
                    drawNebula(style, animProgress)
                }
                is GalaxyBackdropStyle.CyberGrid -> {
                    drawCyberGrid(style, animProgress)
                }
                is GalaxyBackdropStyle.Snowfall -> {
                    drawSnowfall(style, animProgress)
                }
                is GalaxyBackdropStyle.BlackHole -> {
                    drawBlackHole(style, animProgress)
                }
                is GalaxyBackdropStyle.MeteorShower -> {
                    drawMeteorShower(style, animProgress)
                }
                is GalaxyBackdropStyle.BioLuminescence -> {
                    drawBioLuminescence(style, animProgress)
                }
                is GalaxyBackdropStyle.PlasmaFlare -> {
                    drawPlasmaFlare(style, animProgress)
                }
                // Only the gradient background shows for this style.
                GalaxyBackdropStyle.Clean -> {
                    // No decorative background. Keep it pristine.
                }
            }
        }
    }
}

private fun DrawScope.drawStarfield(stars: List<GalaxyStar>, anim: Float) {
    stars.forEach { star ->
        // Modulate alpha dynamically based on animation time to mimic twinkling
        val pulse = if (anim > 0f) {
            // The phase grows with twinkleSpeed, so a star with speed 2 goes through about two
            // brightness cycles per 12-second loop.
            val phase = (anim * star.twinkleSpeed * 6.28f).toDouble()
            // This maps the sine into [0.6,1.0]. For example, at phase 0 the sine is 0, which
            // becomes 0.5 and then pulse 0.8.
            0.6f + 0.4f * ((sin(phase) + 1.0) / 2.0).toFloat()
        } else {
            // At progress exactly 0, which covers animation off and the first frame, stars keep
            // their full seeded alpha.
            1f
        }
        // The clamp holds the final alpha between 0.2 and 0.95. For example, a tint alpha of 0.25
        // with pulse 0.6 gives 0.15, which is raised to 0.2.
        val pulseColor = star.tint.copy(alpha = (star.tint.alpha * pulse).coerceIn(0.2f, 0.95f))
        // The stored radius is scaled by 1.5, so drawn stars measure 1.5 to 4.5 pixels.
        drawCircle(
            color = pulseColor,
            radius = star.radius * 1.5f,
            center = Offset(star.x * size.width, star.y * size.height)
        )
    }
}

private fun DrawScope.drawArcReactor(style: GalaxyBackdropStyle.ArcReactor, anim: Float) {
    // The center sits at 82% of the width and 35% of the height. All radii in this function are
    // fixed pixel values and do not scale with the canvas.
    val cx = size.width * 0.82f
    val cy = size.height * 0.35f
    val mainRadius = 160f
    
    // Core outer radiant gradient aura
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(style.coreColor.copy(alpha = 0.6f), Color.Transparent),
            center = Offset(cx, cy),
            radius = mainRadius * 1.4f
        ),
        radius = mainRadius * 1.4f,
        center = Offset(cx, cy)
    )

    // Inner ring frame
    drawCircle(
        color = style.ringColor.copy(alpha = 0.5f),
        radius = mainRadius,
        center = Offset(cx, cy),
        style = Stroke(width = 4f)
    )

    // Rotating segment dots around the ring
    val segments = 10
    // Dots make one full turn per animation cycle, so 360 at progress 1 lines up with 0 at the
    // restart.
    val spin = anim * 360f
    for (i in 0 until segments) {
        // Dots are spaced 36 degrees apart. For example, i=2 at progress 0.25 gives 72 + 90 = 162
        // degrees.
        val angle = (i * (360f / segments)) + spin
        val rad = angle * (PI / 180.0)
        // Dots orbit at 0.75 of the ring radius, which is 120 pixels, so they sit inside the
        // 160-pixel stroked ring.
        val sx = cx + ((mainRadius * 0.75f) * cos(rad)).toFloat()
        val sy = cy + ((mainRadius * 0.75f) * sin(rad)).toFloat()
        drawCircle(
            color = style.segmentColor.copy(alpha = 0.75f),
            radius = 8f,
            center = Offset(sx, sy)
        )
    }

    // Core white/colored center burst ball
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(style.coreColor.copy(alpha = 0.8f), style.segmentColor.copy(alpha = 0.4f), Color.Transparent),
            center = Offset(cx, cy),
            radius = 80f
        ),
        radius = 80f,
        center = Offset(cx, cy)
    )
}

private fun DrawScope.drawMoon(style: GalaxyBackdropStyle.Moon, anim: Float) {
    val cx = size.width * 0.85f
    val cy = size.height * 0.28f
    val radius = 95f
    
    // Surface radiant glow ring
    val glowPulse = 1f + 0.05f * sin(anim * 6.28f)
    // The glow radius is 209 pixels scaled by glowPulse, which swings between 0.95 and 1.05 once
    // per cycle.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(style.glowColor.copy(alpha = 0.6f), Color.Transparent),
            center = Offset(cx, cy),
            radius = radius * 2.2f * glowPulse
        ),
        radius = radius * 2.2f * glowPulse,
        center = Offset(cx, cy)
    )

    // Lunar Surface sphere
    drawCircle(
        color = style.surfaceColor.copy(alpha = 0.35f),
        radius = radius,
        center = Offset(cx, cy)
    )

    // Crater textures
    drawCircle(color = style.craterColor.copy(alpha = 0.45f), radius = radius * 0.25f, center = Offset(cx - 20f, cy - 15f))
    // Crater offsets are fixed pixel distances from the center, so craters stay inside the
    // 95-pixel disc whatever the canvas size.
    drawCircle(color = style.craterColor.copy(alpha = 0.4f), radius = radius * 0.18f, center = Offset(cx + 25f, cy + 18f))
    drawCircle(color = style.craterColor.copy(alpha = 0.35f), radius = radius * 0.14f, center = Offset(cx - 10f, cy + 35f))
}

private fun DrawScope.drawSupernova(style: GalaxyBackdropStyle.Supernova, anim: Float) {
    val cx = size.width * 0.82f
    val cy = size.height * 0.32f
    
    // Pulsing supernova hot center
    val pulse = 1f + 0.25f * sin(anim * 6.28f)
    
    // Pulse ranges over 0.75 to 1.25, so the aura radius breathes between 180 and 300 pixels.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                style.glowColor.copy(alpha = 0.65f),
                style.sparkColor.copy(alpha = 0.3f),
                Color.Transparent
            ),
            center = Offset(cx, cy),
            radius = 240f * pulse
        ),
        radius = 240f * pulse,
        center = Offset(cx, cy)
    )

    // Glowing Core disc center star
    drawCircle(
        color = style.coreColor.copy(alpha = 0.9f),
        radius = 22f * pulse,
        center = Offset(cx, cy)
    )

    // Shooting light rays burst spokes
    for (i in 0 until 8) {
        // The eight spokes sit 45 degrees apart and turn half a revolution per cycle. Because 180
        // is a multiple of 45, the pattern at progress 1 matches progress 0.
        val angle = (i * 45f) + (anim * 180f)
        val rad = angle * (PI / 180.0)
        // Spokes reach 200 times pulse, which stays inside the 240 times pulse aura.
        val ex = cx + ((200f * pulse) * cos(rad)).toFloat()
        val ey = cy + ((200f * pulse) * sin(rad)).toFloat()
        drawLine(
            color = style.sparkColor.copy(alpha = 0.4f),
            start = Offset(cx, cy),
            end = Offset(ex, ey),
            strokeWidth = 2.5f
        )
    }
}

private fun DrawScope.drawAurora(style: GalaxyBackdropStyle.Aurora, anim: Float) {
    val w = size.width
    val h = size.height
    
    // Dynamic flowing bands of colored light drifting
    val path = Path()
    val baseline = h * 0.4f
    // The wave pattern slides by up to 1.5 canvas widths per cycle.
    val waveOffset = anim * w * 1.5f
    
    path.moveTo(0f, baseline)
    var x = 0f
    // The curve is sampled every 20 pixels. When the width is not a multiple of 20, the last
    // sample falls short of the right edge, and the straight line to (w, 0) covers the gap.
    while (x <= w) {
        // The crest line sits at 28% of the height, plus or minus 60 pixels. Dividing by 140 gives
        // a wavelength of about 880 pixels.
        val y = h * 0.28f + 60f * sin((x + waveOffset) / 140.0).toFloat()
        path.lineTo(x, y)
        x += 20f
    }
    // These lines run up the right edge and back along the top, so the filled shape is the region
    // above the wave.
    path.lineTo(w, 0f)
    path.lineTo(0f, 0f)
    path.close()
    
    drawPath(
        path = path,
        brush = Brush.verticalGradient(
            colors = listOf(
                style.waveColor1.copy(alpha = 0.35f),
                style.waveColor2.copy(alpha = 0.12f),
                Color.Transparent
            )
        )
    )
}

private fun DrawScope.drawNebula(style: GalaxyBackdropStyle.Nebula, anim: Float) {
    // Drift and shift are a sine and a cosine of the same phase, so cloud centers trace ellipses
    // (40 by 35 pixels) over each cycle.
    val drift = sin(anim * 6.28f) * 40f
    val shift = cos(anim * 6.28f) * 35f
    
    // Cloud 1 (Primary gas field)
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(style.cloudColor1.copy(alpha = 0.45f), style.cloudColor3.copy(alpha = 0.25f), Color.Transparent),
            center = Offset(size.width * 0.75f + drift, size.height * 0.35f + shift),
            radius = 320f
        ),
        radius = 320f,
        center = Offset(size.width * 0.75f + drift, size.height * 0.35f + shift)
    )

    // Cloud 2 (Secondary counter drift)
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(style.cloudColor2.copy(alpha = 0.35f), Color.Transparent),
            center = Offset(size.width * 0.25f - shift, size.height * 0.65f + drift),
            radius = 280f
        ),
        radius = 280f,
        center = Offset(size.width * 0.25f - shift, size.height * 0.65f + drift)
    )
}

/**
 * Vertical lines stay still while horizontal lines scroll down by two spacings per cycle.
 */
private fun DrawScope.drawCyberGrid(style: GalaxyBackdropStyle.CyberGrid, anim: Float) {
    val spacing = 45f
    val scroll = anim * spacing * 2f
    
    // Vertical lines
    var x = 0f
    while (x <= size.width) {
        drawLine(
            color = style.gridColor.copy(alpha = 0.15f),
            start = Offset(x, 0f),
            end = Offset(x, size.height),
            strokeWidth = 1.2f
        )
        x += spacing
    }
    
    // Horizontal lines scrolling down
    var y = scroll % spacing
    while (y <= size.height) {
        drawLine(
            color = style.accentColor.copy(alpha = 0.15f),
            start = Offset(0f, y),
            end = Offset(size.width, y),
            strokeWidth = 1.2f
        )
        y += spacing
    }
}

private fun DrawScope.drawSnowfall(style: GalaxyBackdropStyle.Snowfall, anim: Float) {
    val count = 55
    for (i in 0 until count) {
        // Random-ish coordinates spread by index mod sequence
        val x = ((i * 89) % size.width.toInt()).toFloat()
        // Speed takes five tiers from 0.4 to 2.0 canvas heights per cycle.
        val speed = ((i % 5) + 1) * 0.4f
        val ySpread = anim * size.height * speed + (i * 47)
        // The index term i*47 staggers start heights, and the modulo wraps flakes back to the top.
        // For example, with height 800 at progress 0.5, i=3 gives 640 + 141 = 781.
        val y = ySpread % size.height
        
        drawCircle(
            color = style.flakeColor.copy(alpha = 0.65f),
            radius = if (i % 3 == 0) 3.5f else 2f,
            center = Offset(x, y)
        )
    }
}

private fun DrawScope.drawBlackHole(style: GalaxyBackdropStyle.BlackHole, anim: Float) {
    val cx = size.width * 0.82f
    val cy = size.height * 0.32f
    
    // Accretion disc ring with sweep gradient highlight
    val spin = anim * 360f
    // Rotating the whole scope spins the sweep gradient's highlight around the ring, one turn per
    // cycle.
    rotate(spin, Offset(cx, cy)) {
        drawCircle(
            brush = Brush.sweepGradient(
                colors = listOf(style.accretionColor.copy(alpha = 0.65f), Color.Transparent, style.accretionColor.copy(alpha = 0.65f)),
                center = Offset(cx, cy)
            ),
            radius = 160f,
            center = Offset(cx, cy),
            style = Stroke(width = 24f)
        )
    }

    // Event horizon blackhole center
    drawCircle(
        color = style.voidColor,
        radius = 90f,
        center = Offset(cx, cy)
    )
}

private fun DrawScope.drawMeteorShower(style: GalaxyBackdropStyle.MeteorShower, anim: Float) {
    val w = size.width
    val h = size.height
    
    for (i in 0 until 8) {
        // Streaking lines falling down and to the left
        val offset = (i * 220f) + (anim * w * 1.8f)
        // The modulo keeps startX in [-250, w+250). For example, with w=1000, i=2 at progress 0.5
        // gives 440 + 900 = 1340, and 1340 - 250 = 1090.
        val startX = (offset % (w + 500f)) - 250f
        val offsetY = (i * 100f) + (anim * h * 1.5f)
        // Vertical positions wrap the same way within [-150, h+250), so streaks can enter and
        // leave off-screen.
        val startY = (offsetY % (h + 400f)) - 150f
        
        // Each streak extends 110 pixels left and down from its head. The gradient fades from
        // alpha 0.8 at the head to transparent at the tail.
        val endX = startX - 110f
        val endY = startY + 110f
        
        drawLine(
            brush = Brush.linearGradient(
                colors = listOf(style.meteorColor.copy(alpha = 0.8f), Color.Transparent),
                start = Offset(startX, startY),
                end = Offset(endX, endY)
            ),
            start = Offset(startX, startY),
            end = Offset(endX, endY),
            strokeWidth = 3.5f
        )
    }
}

private fun DrawScope.drawBioLuminescence(style: GalaxyBackdropStyle.BioLuminescence, anim: Float) {
    val count = 28
    for (i in 0 until count) {
        val x = ((i * 113) % size.width.toInt()).toFloat()
        // Sine bobbing effect
        val wave = (sin(((anim * 6.28f) + i).toDouble()) * 35.0).toFloat()
        // Base heights fall between 45% and 90% of the canvas, which keeps particles in the lower
        // half.
        val baseY = (size.height * 0.45f) + ((i * 28) % (size.height * 0.45f).toInt())
        val y = baseY + wave
        
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(style.particleColor.copy(alpha = 0.6f), Color.Transparent),
                center = Offset(x, y),
                radius = 35f
            ),
            radius = 35f,
            center = Offset(x, y)
        )
    }
}

private fun DrawScope.drawPlasmaFlare(style: GalaxyBackdropStyle.PlasmaFlare, anim: Float) {
    val cx = size.width * 0.85f
    val cy = size.height * 0.25f
    
    // Pulsing plasma solar flare
    val pulse = 1f + 0.18f * cos(anim * 6.28f)
    
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                style.flareColor.copy(alpha = 0.75f),
                style.flareColor.copy(alpha = 0.25f),
                Color.Transparent
            ),
            center = Offset(cx, cy),
            radius = 240f * pulse
        ),
        radius = 240f * pulse,
        center = Offset(cx, cy)
    )
}
