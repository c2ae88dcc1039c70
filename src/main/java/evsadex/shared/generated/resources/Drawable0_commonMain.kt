/*
 * Declares each bundled drawable as a lazily created DrawableResource on Res.drawable and
 * registers them by name for the collected map. Each resource points to one file under the shared
 * composeResources prefix, with no qualifiers.
 */
@file:OptIn(InternalResourceApi::class)

package evsadex.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Every drawable path starts with this prefix, the same directory that Res.readBytes and
 * Res.getUri prepend.
 */
private const val MD: String = "composeResources/evsadex.shared.generated.resources/"
/**
 * The id has a drawable: prefix but the collector key omits it; the empty qualifier set lets this
 * one file serve every configuration.
 */
@ResourceContentHash(1101574852)
internal val Res.drawable.cleanorbit_logo: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:cleanorbit_logo",
    items = setOf(
      ResourceItem(
    setOf(),
    "${MD}drawable/cleanorbit_logo.png", -1, -1,
    ),
    )
)
}

@ResourceContentHash(379089144)
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:compose_multiplatform",
    items = setOf(
      ResourceItem(
    setOf(),
    "${MD}drawable/compose-multiplatform.xml", -1, -1,
    ),
    )
)
}

@ResourceContentHash(-659458734)
internal val Res.drawable.macintosh_hd: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:macintosh_hd",
    items = setOf(
      ResourceItem(
    setOf(),
    "${MD}drawable/macintosh_hd.jpg", -1, -1,
    ),
    )
)
}

@ResourceContentHash(1556495170)
internal val Res.drawable.mountain_bg: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:mountain_bg",
    items = setOf(
      ResourceItem(
    setOf(),
    "${MD}drawable/mountain_bg.jpg", -1, -1,
    ),
    )
)
}

/**
 * Each put reads its property, so one call builds all four lazy resources; a repeated key would
 * overwrite the earlier entry.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("cleanorbit_logo", Res.drawable.cleanorbit_logo)
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("macintosh_hd", Res.drawable.macintosh_hd)
  map.put("mountain_bg", Res.drawable.mountain_bg)
}
