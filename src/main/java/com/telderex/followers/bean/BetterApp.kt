/*
 * The guide call's data: status, text, cover image and download address.
 */
package com.telderex.followers.bean

data class BetterApp(val status: Int, val contents: String, val cover_img: String, val download_url: String)
