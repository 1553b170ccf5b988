package com.telderex.followers.googlePay

/**
 * Result of a Play purchase: succe gets the purchase as JSON, error a billing response code.
 */
interface GoogleInface {
    fun succe(orjson: String)

    /**
     * code here is a Play billing response code, not an HTTP status.
     */
    fun error(code: Int, message: String)
}
