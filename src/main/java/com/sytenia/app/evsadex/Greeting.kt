/*
 * Builds a greeting string from the name of the platform that getPlatform returns.
 */
package com.sytenia.app.evsadex

class Greeting {
    /**
     * Resolved once per instance, so every greet call reuses the same name.
     */
    private val platform = getPlatform()

    fun greet(): String {
        return sayHello(platform.name)
    }
}
