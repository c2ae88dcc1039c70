package com.sytenia.app.evsadex

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import evsadex.shared.generated.resources.Res
import evsadex.shared.generated.resources.cleanorbit_logo
import org.jetbrains.compose.resources.painterResource

/**
 * Returns the application icon as a Painter.
 */
@Composable
fun getAppIconPainter(): Painter = painterResource(Res.drawable.cleanorbit_logo)
