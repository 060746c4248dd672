/*
 * Builds random strings from 62 letters and digits; a length of zero or less gives "".
 */
package com.ralvatia.sport.util

object RandomUtil {
    private val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')

    // A random string of letters and digits of the given length.
    fun getPassWordOne(length: Int): String {
        return (1..length).map { chars.random() }.joinToString("")
    }
}
