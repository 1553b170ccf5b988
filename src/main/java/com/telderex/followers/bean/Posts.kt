/*
 * Holds one post's counts, text and links; created_at is a plain Int with no date type.
 */
package com.telderex.followers.bean

data class Posts(val comments: Int, val created_at: Int, val id: String, val image: String, val likes: Int, val link: String, val type: String, val video_views: Int, val caption: String)
