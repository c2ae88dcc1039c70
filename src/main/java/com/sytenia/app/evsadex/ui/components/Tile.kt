package com.sytenia.app.evsadex.ui.components

import com.sytenia.app.evsadex.CleanerItem

// Positioned tile for an item, with its nested child tiles and nesting depth
internal data class Tile(
    val item: CleanerItem,
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float,
    val children: List<Tile> = emptyList(),
    val depth: Int = 0
)
