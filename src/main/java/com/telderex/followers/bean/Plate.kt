/*
 * Holds seven immutable fields; two plates are equal only when all seven match.
 */
package com.telderex.followers.bean

data class Plate(val id: Int, val code: String, val name: String, val coins: Int, val tips: String, val pack_name: String, val status: Int)
