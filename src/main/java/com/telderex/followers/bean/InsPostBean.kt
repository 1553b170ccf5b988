/*
 * Holds a post's counters, link and image; created_at is an Int.
 */
package com.telderex.followers.bean

data class InsPostBean(
    val comments: Int,
    val created_at: Int,
    val id: String,
    val image: String,
    val likes: Int,
    val link: String,
    val type: String,
    val video_views: Int
)
