/*
 * Platform whose name combines "Java" with the running JVM's java.version property.
 */
package com.sytenia.app.evsadex

class JVMPlatform: Platform {
    override val name: String = "Java ${System.getProperty("java.version")}"
}
