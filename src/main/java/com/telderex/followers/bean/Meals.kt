/*
 * Nests Meal entries, each pairing a quantity with a coin count, under one id, name and sign.
 */
package com.telderex.followers.bean

data class Meals(
    val id: Int,
    val name: String,
    val sign: String,
    val meals: List<Meal>
) {
    data class Meal(
        val id: Int,
        val type_id: Int,
        val code: String,
        val quantity: Int,
        val coins: Int
    )
}
