/*
 * Holds an integer status and a text message as one immutable value, compared field by field.
 */
package com.telderex.followers.bean

data class PlaceOrder(val status: Int, val msg: String)
