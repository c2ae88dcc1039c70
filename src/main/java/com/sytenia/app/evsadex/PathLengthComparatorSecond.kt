/*
 * The same ordering as the other comparator: cleaner items by path length, shortest first.
 */
package com.sytenia.app.evsadex

internal val secondPathLengthComparator = compareBy<CleanerItem> { it.path.length }
