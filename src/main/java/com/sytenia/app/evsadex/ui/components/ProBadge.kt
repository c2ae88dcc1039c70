/*
 * Three small composables with a fixed look: a PRO pill, the contents of an upgrade button and the
 * contents of a stop button. The pill takes an outer modifier for placement. The other two only
 * set an icon or a square beside a short bold label, and rely on their host button for size and
 * background.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sytenia.app.evsadex.ui.theme.accentAmber

/** Amber "PRO" pill shown beside names and in the top bar for premium users. */
@Composable
fun ProBadge(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(accentAmber)
            .padding(horizontal = 7.dp, vertical = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Black text on the amber pill; the 10dp corners around a 9sp label round it into a pill.
        Text("PRO", color = Color.Black, fontSize = 9.sp, fontWeight = FontWeight.Bold)
    }
}

/** Content of the top bar's upgrade pill: a star and a short label, black on the amber button. */
@Composable
fun ProBadgeTiny() {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.Star, null, modifier = Modifier.size(12.dp), tint = Color.Black)
        Spacer(Modifier.width(4.dp))
        // No colour is given, so the label takes the content colour of the button it sits in.
        Text("Upgrade to PRO", fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

/** Content of the Stop Scan button: a solid square and the word Stop. */
@Composable
fun StopGlyph(color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The square uses the same colour as the word, so both follow the caller's colour.
        Box(Modifier.size(9.dp).clip(RoundedCornerShape(2.dp)).background(color))
        Spacer(Modifier.width(6.dp))
        Text("Stop", color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}
