/*
 * Anchors the generated resource accessors: the nested empty objects serve only as receivers for
 * extension properties, and both helpers resolve a relative path under the shared composeResources
 * directory.
 */
@file:OptIn(InternalResourceApi::class)

package evsadex.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

internal object Res {
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/evsadex.shared.generated.resources/$path")
  public fun getUri(path: String): String = getResourceUri("composeResources/evsadex.shared.generated.resources/$path")

  internal object drawable

  internal object string

  internal object array

  internal object plurals

  internal object font
}
