/*
 * Pairs an Int id with prices and pay_code strings.
 */
package com.telderex.followers.bean

data class LotteryDraw(
    val id: Int,
    val prices: String,
    val pay_code: String
)
