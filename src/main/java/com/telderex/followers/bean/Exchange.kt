package com.telderex.followers.bean

/**
 * discount is not sent by the server: ExchangeFragment labels the packs by their place in the list.
 */
data class Exchange(val coins: Int, val prices: String, var discount: String?, val pay_code: String)
