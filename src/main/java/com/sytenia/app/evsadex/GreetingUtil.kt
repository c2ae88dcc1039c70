/*
 * Formats a greeting from any name, for example "Hello, World!".
 */
package com.sytenia.app.evsadex

fun sayHello(to: String): String {
    return "Hello, $to!"
}
