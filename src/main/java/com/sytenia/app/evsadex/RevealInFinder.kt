/*
 * Runs `open -R` on the item's path without waiting for the process.
 */
package com.sytenia.app.evsadex

fun revealInFinder(item: CleanerItem) { Runtime.getRuntime().exec(arrayOf("open", "-R", item.path)) }
