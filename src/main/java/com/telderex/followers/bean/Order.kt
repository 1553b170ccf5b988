/*
 * Records an order's meal type, quantity, coins spent and creation time as a String.
 */
package com.telderex.followers.bean

data class Order(
    val uuid: String,
    val meal_type: String,
    val quantity: Int,
    val spend_coins: Int,
    val created_at: String
)
