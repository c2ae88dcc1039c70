/*
 * Draws a fixed-height dashboard banner in Compose Multiplatform that greets the user by time of
 * day and name, reports how full the disk is, and shows a two-line quote over a faded background
 * image. The hour and greeting are read on every recomposition, while the user name is looked up
 * once and kept with remember. An outer Box stacks a background Row of image and gradients beneath
 * a content Row of text, so later children draw on top. The platform wording is chosen by
 * substring checks on getPlatform().name.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sytenia.app.evsadex.getPlatform
import com.sytenia.app.evsadex.ui.theme.accentCyan
import com.sytenia.app.evsadex.ui.theme.textSecondary
import java.util.Calendar
import evsadex.shared.generated.resources.Res
import evsadex.shared.generated.resources.mountain_bg
import org.jetbrains.compose.resources.painterResource

/**
 * usedPercent drives the disk line: any value above zero is shown as a percentage, and anything
 * else shows the scanning text instead.
 */
@Composable
fun DashboardHeader(usedPercent: Int, isPremium: Boolean = false, modifier: Modifier = Modifier) {
    // This is the local wall-clock hour, 0 to 23, in the default time zone. It is not remembered,
    // so the greeting only changes when this composable recomposes.
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    // Ranges are inclusive, so 17 gives "Good evening" and hours 21 through 4 fall to "Good
    // night".
    val greeting = when (hour) {
        in 5..11 -> "Good morning"
        in 12..16 -> "Good afternoon"
        in 17..20 -> "Good evening"
        else -> "Good night"
    }

    // First word of the full user name, falling back to the capitalized login name
    val user = remember {
        try {
            // Starts an external process. If the command cannot be started, start() throws and the
            // catch branch supplies the name.
            val process = ProcessBuilder("id", "-F").start()
            val name = process.inputStream.bufferedReader().use { it.readText() }.trim()
            // Waits for the process to exit after stdout has been read to the end. The exit code
            // is not checked, only the printed text.
            process.waitFor()
            // Splits on single spaces, so "Jane Q Doe" gives "Jane". Empty output, as when the
            // command fails, throws here, so it reaches the fallback too.
            name.split(" ").first().ifEmpty { error("id -F printed no name") }
        } catch (e: Exception) {
            // Capitalizes only the first character, so "jane" becomes "Jane". If the property is
            // null, the name is "User".
            System.getProperty("user.name")?.replaceFirstChar { it.uppercase() } ?: "User"
        }
    }

    // Children are stacked in order, so the image Row is drawn first and the content Row paints
    // over it. clip keeps the image and gradients inside the rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(120.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFF0C1525)),
        contentAlignment = Alignment.TopStart
    ) {
        // Mountain background art on right ~2/3
        Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The weights share the row width, so on a 1000 px header the image box starts at 350
            // px and spans 650 px.
            Spacer(modifier = Modifier.weight(0.35f))
            Box(modifier = Modifier.weight(0.65f).fillMaxHeight(), contentAlignment = Alignment.TopStart) {
                // Crop scales the image to cover the whole box and trims the overflow. The two
                // boxes below are drawn over it to blend its left and bottom edges into the card
                // color.
                Image(
                    painter = painterResource(Res.drawable.mountain_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    alpha = 0.75f
                )
                // Gradient fade from left
                Box(modifier = Modifier.fillMaxHeight().width(120.dp)
                    .background(Brush.horizontalGradient(listOf(Color(0xFF0C1525), Color(0x000C1525)))))
                // Fade to background at the bottom
                Box(modifier = Modifier.fillMaxWidth().height(30.dp).align(Alignment.BottomCenter)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xFF0C1525).copy(alpha = 0.6f)))))
            }
        }

        // Content
        Row(modifier = Modifier.fillMaxSize().padding(horizontal = 26.dp, vertical = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 lets this column take whatever width is left after the spacer and the quote
            // column are measured.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(greeting + ", " + user + " 👋", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                    // ProBadge is added beside the greeting only when isPremium is true, spaced 10
                    // dp from it by the Row.
                    if (isPremium) ProBadge()
                }
                Spacer(modifier = Modifier.height(6.dp))
                // A value of 0 means there is no usage figure yet, so the scanning message is
                // shown. For 72 on desktop, the line reads "Your Mac is 72% full. ..."
                if (usedPercent > 0) {
                    val diskText = buildAnnotatedString {
                        val platName = getPlatform().name
                        // Any platform name that does not contain "Android" or "iOS" is worded as
                        // a Mac.
                        if (platName.contains("Android") || platName.contains("iOS")) {
                            append("Your Device is ")
                        } else {
                            append("Your Mac is ")
                        }
                        // Only the percentage gets the accent color and bold weight. The rest
                        // takes the textSecondary color passed to Text.
                        withStyle(SpanStyle(color = accentCyan, fontWeight = FontWeight.Bold)) { append(usedPercent.toString() + "%") }
                        append(" full. Let's clean it and give it some space!")
                    }
                    Text(diskText, color = textSecondary, fontSize = 13.sp)
                } else {
                    Text(
                        "Scanning your Mac to find cleanup opportunities...",
                        color = textSecondary,
                        fontSize = 13.sp
                    )
                }
            }

            Spacer(modifier = Modifier.width(24.dp))

            // Right quote
            Column(modifier = Modifier.padding(top = 4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                val platName = getPlatform().name
                // Uses the same platform test as the disk line. The opening quote mark sits in
                // this line and the closing mark ends the next.
                val deviceText = if (platName.contains("Android") || platName.contains("iOS")) "\"A cleaner Device" else "\"A cleaner Mac"
                Text(deviceText, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, fontStyle = FontStyle.Italic)
                Text("for a brighter you.\"", color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, fontStyle = FontStyle.Italic)
            }
        }
    }
}
