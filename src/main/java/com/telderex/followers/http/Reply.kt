package com.telderex.followers.http

/**
 * The one reply shape of every app server call: code 0 is success and data its result; any other
 * code is an error told by msg.
 */
data class Reply<out T>(val code: Int, val msg: String?, val data: T?)
