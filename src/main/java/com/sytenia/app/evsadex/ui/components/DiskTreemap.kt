/*
 * Lays out a folder's children as a squarified treemap and draws them as nested tiles that react
 * to hover and clicks. layoutTreemap turns items and a rectangle into Tile records with absolute
 * positions in dp, and recurses into folder tiles. DiskTreemap runs it again only when the folder
 * or the available size changes, and renders each tile through TreemapTile, which turns absolute
 * positions back into offsets inside the parent tile. The hovered item and the pointer position
 * are state shared by all tiles and the tooltip: tiles write the hover, the background pointer
 * handler writes the position, and the tooltip reads both.
 */
package com.sytenia.app.evsadex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max
import kotlin.math.min

import com.sytenia.app.evsadex.CleanerItem
import com.sytenia.app.evsadex.categoryColor
import com.sytenia.app.evsadex.formatBytes
import com.sytenia.app.evsadex.ui.theme.borderSubtle
import com.sytenia.app.evsadex.ui.theme.cardSurface
import com.sytenia.app.evsadex.ui.theme.textMuted
import com.sytenia.app.evsadex.ui.theme.textPrimary
import com.sytenia.app.evsadex.ui.theme.textSecondary

// Nesting stops at this depth; a folder tile needs this header height for its label above its children.
private const val MAX_DEPTH = 3
private const val HEADER = 18f
/**
 * Inset, in layout units, on the left, right and bottom of a folder tile's children; the top inset
 * is HEADER.
 */
private const val PAD = 3f

/**
 * Squarified treemap of items in the rectangle (x, y, w, h): each tile's area is in proportion to
 * its size, folders hold their children's tiles below a header, and tiles under 4 units a side are left out.
 */
internal fun layoutTreemap(items: List<CleanerItem>, x: Float, y: Float, w: Float, h: Float, depth: Int = 0): List<Tile> {
    // Items of zero or negative size get no area. The descending sort is required, because worst()
    // takes the first item of a row as its largest and the last as its smallest.
    val sized = items.filter { it.sizeBytes > 0 }.sortedByDescending { it.sizeBytes }
    val total = sized.sumOf { it.sizeBytes }.toDouble()
    // No items, only empty items, or a rectangle with no area all give no tiles; this also keeps
    // total from being zero in the division below.
    if (total <= 0.0 || w <= 0f || h <= 0f) return emptyList()
    // Area units per byte, so all items together fill the rectangle exactly: a 200 by 100
    // rectangle holding 1000 bytes gives 20, and an item of 250 bytes gets 5000, a quarter of the
    // area.
    val scale = w.toDouble() * h / total
    val tiles = mutableListOf<Tile>()
    var rx = x.toDouble()
    var ry = y.toDouble()
    var rw = w.toDouble()
    var rh = h.toDouble()
    var i = 0
    // Each pass fills one row along the shorter side of the remaining rectangle (rx, ry, rw, rh),
    // then cuts that row's thickness off the rectangle.
    while (i < sized.size) {
        val side = min(rw, rh)
        // Worst aspect ratio of a row laid along the shorter side (sorted, so first is largest, last smallest).
        fun worst(from: Int, to: Int, sum: Double): Double {
            val big = sized[from].sizeBytes * scale
            val small = sized[to].sizeBytes * scale
            return max(side * side * big / (sum * sum), sum * sum / (side * side * small))
        }
        // The row grows while adding the next item does not make its worst aspect ratio larger. In
        // a 100 by 100 square with areas 5000, 3000 and 2000, the row 5000 alone scores 2 and
        // adding 3000 scores about 2.13, so the row keeps one item and becomes a 50 by 100 column.
        var end = i + 1
        var rowArea = sized[i].sizeBytes * scale
        while (end < sized.size) {
            val grown = rowArea + sized[end].sizeBytes * scale
            if (worst(i, end, grown) > worst(i, end - 1, rowArea)) break
            rowArea = grown
            end++
        }
        // Row thickness across the remaining rectangle; dividing each item's area by it gives
        // lengths that together span the shorter side.
        val thick = rowArea / side
        var along = 0.0
        for (k in i until end) {
            val len = sized[k].sizeBytes * scale / thick
            // If the rectangle is at least as wide as it is tall, the row is a column at the left
            // edge with its items stacked downward; otherwise it is a strip along the top with its
            // items placed left to right.
            val (tx, ty, tw, th) = if (rw >= rh) listOf(rx, ry + along, thick, len) else listOf(rx + along, ry, len, thick)
            // This is advanced before the size check, so a dropped tile still keeps its space and
            // its neighbours do not move into it.
            along += len
            if (tw < 4.0 || th < 4.0) continue
            val item = sized[k]
            // Children are nested only while depth is below MAX_DEPTH - 1 and the tile is at least
            // 40 wide and HEADER + 20 tall. They are laid out one level deeper in absolute
            // coordinates, below the header and inset by PAD.
            val nested = if (item.children.isNotEmpty() && depth < MAX_DEPTH - 1 && tw >= 40.0 && th >= HEADER + 20.0) {
                layoutTreemap(item.children, (tx + PAD).toFloat(), (ty + HEADER).toFloat(), (tw - 2 * PAD).toFloat(), (th - HEADER - PAD).toFloat(), depth + 1)
            } else emptyList()
            // Only this level's tiles go into the result; deeper tiles are held in each Tile's own
            // children.
            tiles += Tile(item, tx.toFloat(), ty.toFloat(), tw.toFloat(), th.toFloat(), nested, depth)
        }
        // The row's thickness is removed on the same axis the row was laid along.
        if (rw >= rh) {
            rx += thick
            rw -= thick
        } else {
            ry += thick
            rh -= thick
        }
        i = end
    }
    return tiles
}

/** Treemap of the active folder's children. */
@Composable
fun DiskTreemap(
    root: CleanerItem?,
    onNavigate: (CleanerItem) -> Unit,
    onReveal: (CleanerItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A new folder starts with nothing hovered; the pointer position is kept across folders.
    val hovered = remember(root?.path) { mutableStateOf<CleanerItem?>(null) }
    val mousePos = remember { mutableStateOf(Offset.Zero) }
    // Pointer tracking covers the whole box and restarts whenever hovered is a new state object,
    // that is on a folder change, so it always writes to the current folder's hover state.
    BoxWithConstraints(
        modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)).background(cardSurface.copy(alpha = 0.6f))
            .pointerInput(hovered) { awaitPointerEventScope { trackDiskTreemapMouse(mousePos, hovered) } }
    ) {
        // Width and height are in dp and serve directly as layout units, because TreemapTile turns
        // every tile coordinate back into dp.
        val w = maxWidth.value
        val h = maxHeight.value
        // The layout is kept until the folder or the box size changes; a missing folder counts as
        // having no children.
        val tiles = remember(root, w, h) { layoutTreemap(root?.children.orEmpty(), 0f, 0f, w, h) }
        if (tiles.isEmpty()) {
            Text("This folder is empty.", Modifier.align(Alignment.Center), color = textSecondary, fontSize = 13.sp)
        }
        // Each tile is keyed by path, so its composition, pointer handler included, follows its
        // item when the layout changes.
        tiles.forEach { key(it.item.path) { TreemapTile(it, 0f, 0f, hovered, onNavigate, onReveal) } }
        hovered.value?.let { item ->
            val pos = mousePos.value
            // These bounds are in pixels, the same unit as the pointer position, unlike w and h
            // above, which are in dp.
            val boxW = constraints.maxWidth
            val boxH = constraints.maxHeight
            val tipW = 280.dp
            Column(
                Modifier
                    .offset {
                        // Beside the pointer, on the side with more room.
                        val tw = tipW.roundToPx()
                        val gap = 14.dp.roundToPx()
                        // At density 1, with a 1000 px wide box, a 280 px tip and a 14 px gap, a
                        // pointer at x 700 puts the tip at 700 - 280 - 14 = 406, left of the
                        // pointer; a pointer at x 300 puts it at 314.
                        val tx = if (pos.x > boxW / 2) pos.x.toInt() - tw - gap else pos.x.toInt() + gap
                        val ty = if (pos.y > boxH / 2) pos.y.toInt() - 64.dp.roundToPx() else pos.y.toInt() + gap
                        // Horizontally the tip is kept inside the box, or at 0 when the box is
                        // narrower than the tip; vertically it is only kept from going above the
                        // top.
                        IntOffset(tx.coerceIn(0, max(0, boxW - tw)), max(0, ty))
                    }
                    .width(tipW)
                    .clip(RoundedCornerShape(8.dp))
                    .background(cardSurface)
                    .border(1.dp, borderSubtle, RoundedCornerShape(8.dp))
                    .padding(horizontal = 10.dp, vertical = 6.dp)
            ) {
                Text(item.name, color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(formatBytes(item.sizeBytes), color = textSecondary, fontSize = 11.sp)
                Text(item.path, color = textMuted, fontSize = 10.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/**
 * One tile at its place inside the parent tile at (originX, originY), with its label where it
 * fits and its nested tiles; the innermost tile under the pointer claims the hover and the clicks.
 */
@Composable
private fun TreemapTile(
    tile: Tile,
    originX: Float,
    originY: Float,
    hovered: MutableState<CleanerItem?>,
    onNavigate: (CleanerItem) -> Unit,
    onReveal: (CleanerItem) -> Unit,
) {
    val item = tile.item
    val color = Color(categoryColor(item.category))
    // Each tile has its own hover handler that sets the shared hovered state and restarts when its
    // item changes. Only folders get a click that navigates, while every tile can be
    // context-clicked to reveal its item.
    Box(
        Modifier
            .offset((tile.x - originX).dp, (tile.y - originY).dp)
            .size(tile.w.dp, tile.h.dp)
            .background(color.copy(alpha = 0.30f + 0.12f * tile.depth))
            .border(1.dp, Color.Black.copy(alpha = 0.45f))
            // Read while drawing, so a hover change only redraws.
            .drawWithContent {
                drawContent()
                // Hover is matched by path, so only the tile whose item has the hovered path gets
                // the white outline.
                if (hovered.value?.path == item.path) drawRect(Color.White, style = Stroke(2.dp.toPx()))
            }
            .pointerInput(item) { awaitPointerEventScope { awaitTileHover({ hovered.value = it }, item) } }
            .then(if (item.isDirectory) Modifier.clickable { onNavigate(item) } else Modifier)
            .contextClickable { onReveal(item) }
    ) {
        val labelPadding = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
        // Folder tiles with nested children, and wide tiles from 14 to just under 32 high, get one
        // line: the name, plus the size when at least 90 wide. Tiles at least 40 by 32 get the
        // name above the size, and smaller tiles get no label. So a 60 by 20 tile shows only its
        // name, and a 120 by 50 tile without children shows both lines.
        when {
            tile.children.isNotEmpty() || (tile.w >= 40f && tile.h < 32f && tile.h >= 14f) -> Row(labelPadding) {
                // A weight without fill lets the name shrink and ellipsize, so the size stays
                // visible.
                Text(item.name, color = textPrimary, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f, fill = false))
                if (tile.w >= 90f) Text(formatBytes(item.sizeBytes), Modifier.padding(start = 6.dp), color = textSecondary, fontSize = 9.sp, maxLines = 1)
            }
            tile.w >= 40f && tile.h >= 32f -> Column(labelPadding) {
                Text(item.name, color = textPrimary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(formatBytes(item.sizeBytes), color = textSecondary, fontSize = 10.sp, maxLines = 1)
            }
        }
        // Children are composed after the label, inside this Box, with this tile's corner as their
        // origin.
        tile.children.forEach { key(it.item.path) { TreemapTile(it, tile.x, tile.y, hovered, onNavigate, onReveal) } }
    }
}
