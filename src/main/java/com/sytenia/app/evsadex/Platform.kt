/*
 * Declares a read-only platform name, implemented by types such as JVMPlatform.
 */
package com.sytenia.app.evsadex

interface Platform {
    val name: String
}
