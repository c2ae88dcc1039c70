/*
 * Holds prebuilt composable lambdas for an upgrade dialog: two row-scoped button bodies (black
 * star icon, 8 dp gap, bold label) and a muted placeholder line. Being vals on an object, each
 * lambda is created once and the same instance is handed to every caller.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sytenia.app.evsadex.ui.theme.textMuted

internal object ComposableSingletonsUpgradeToProDialog {
  /**
   * The RowScope receiver means this fits a Row-based slot such as a Material3 Button's content;
   * the icon's null description marks it decorative, leaving the label as the readable text.
   */
  internal val licenseKeyButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Star,
        null,
        modifier = Modifier.size(16.dp),
        tint = Color.Black
    )
    Spacer(Modifier.width(8.dp))
    Text(
        text = "Get Lifetime License Key",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
  }
  /**
   * No receiver, so it matches a plain slot such as a text field's placeholder; 11 sp and the
   * muted color keep it below the entered key.
   */
  internal val licenseKeyPlaceholder: @Composable () -> Unit = {
    Text(
        text = "Paste License Key (e.g. CLEAN-XXXX)",
        color = textMuted,
        fontSize = 11.sp
    )
  }
  /**
   * Same layout as the license-key button, scaled up (18 dp icon, 14 sp text), with a trailing
   * star glyph.
   */
  internal val startUsingProButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Star,
        null,
        modifier = Modifier.size(18.dp),
        tint = Color.Black
    )
    Spacer(Modifier.width(8.dp))
    Text(
        text = "Start Using CleanOrbit PRO \u2605",
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
  }
  // Empty content slot.
  internal val emptyContent: @Composable () -> Unit = {}
}
