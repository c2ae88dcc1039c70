/*
 * Compares cleaner items by sizeBytes so the largest items sort first.
 */
package com.sytenia.app.evsadex

internal val sizeDescendingComparator = compareByDescending<CleanerItem> { it.sizeBytes }
