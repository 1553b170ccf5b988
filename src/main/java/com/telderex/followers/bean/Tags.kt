/*
 * Groups a list of nested Tag values under one id, name, description and coin count.
 */
package com.telderex.followers.bean

data class Tags(val id: Int, val name: String, val desc: String, val coins: Int, val tags: List<Tag>) {
    data class Tag(val id: Int, val tag_types_id: Int, val contents: String)
}
