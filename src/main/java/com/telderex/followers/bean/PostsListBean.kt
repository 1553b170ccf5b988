/*
 * Every field is a nullable String, so callers must handle absent values before using them.
 */
package com.telderex.followers.bean

data class PostsListBean(val time: String?, val posts: String?, val likes: String?, val comment: String?, val views: String?)
