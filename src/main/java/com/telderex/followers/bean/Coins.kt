/*
 * One entry of the coins list: remark, creation time, coin change.
 */
package com.telderex.followers.bean

data class Coins(val remarks: String, val created_at: String, val changes_coin: Int)
