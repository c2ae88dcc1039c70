/*
 * Returns JVMPlatform() as the Platform for this target, evaluated on every call.
 */
package com.sytenia.app.evsadex

fun getPlatform(): Platform = JVMPlatform()
