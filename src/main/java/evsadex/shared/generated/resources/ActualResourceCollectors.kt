/*
 * Builds one name-keyed map per resource kind on first read and exposes each as a read-only
 * extension on Res. Only the drawable map gets entries, from the commonMain collector; the string,
 * array, plural and font maps stay empty.
 */
@file:OptIn(InternalResourceApi::class)

package evsadex.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The collector's put calls fill this map with the four drawable properties the first time
 * allDrawableResources is read.
 */
private val allDrawableResourceMap by lazy {
    mutableMapOf<String, DrawableResource>().apply {
        _collectCommonMainDrawable0Resources(this)
        
    }
}

/**
 * Nothing is added here, so a lookup on allStringResources returns null for any key.
 */
private val allStringResourceMap by lazy {
    mutableMapOf<String, StringResource>().apply {
        
    }
}

private val allStringArrayResourceMap by lazy {
    mutableMapOf<String, StringArrayResource>().apply {
        
    }
}

private val allPluralStringResourceMap by lazy {
    mutableMapOf<String, PluralStringResource>().apply {
        
    }
}

private val allFontResourceMap by lazy {
    mutableMapOf<String, FontResource>().apply {
        
    }
}

/**
 * These getters return the lazily built maps keyed by resource name.
 */
internal val Res.allDrawableResources: Map<String, DrawableResource>
    get() = allDrawableResourceMap

internal val Res.allStringResources: Map<String, StringResource>
    get() = allStringResourceMap

internal val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = allStringArrayResourceMap

internal val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = allPluralStringResourceMap

internal val Res.allFontResources: Map<String, FontResource>
    get() = allFontResourceMap
