/*
 * Compares cleaner items by path length, shortest first. Equal lengths compare as equal.
 */
package com.sytenia.app.evsadex

internal val pathLengthComparator = compareBy<CleanerItem> { it.path.length }
