/*
 * Holds an account's identity, picture URL and viewer-relationship flags, which are typed String,
 * not Boolean.
 */
package com.telderex.followers.bean

data class InsFollowingBean(
    val id: String,
    val username: String,
    val full_name: String,
    val profile_pic_url: String,
    val is_verified: String,
    val followed_by_viewer: String,
    val requested_by_viewer: String
)
