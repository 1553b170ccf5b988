package com.telderex.followers.data

import com.orm.SugarRecord

/**
 * A post of the logged-in user. type is "video" or "image"; link is the post's address sent with
 * likes and views orders; day is its Utils.stampToDate key.
 */
class PostData() : SugarRecord() {
    var image: String? = null
    var type: String? = null
    var likes: Int? = null
    var comments: Int? = null
    var videoviews: Int? = null
    var link: String? = null
    var caption: String? = null
    /**
     * Must be in stampToDate's yyyy-MM-dd form; SqlUtils.getPostList matches it by plain string
     * equality.
     */
    var day: String? = null

    constructor(image: String, type: String, likes: Int, comments: Int, videoviews: Int, link: String, caption: String, day: String) : this() {
        this.image = image
        this.type = type
        this.likes = likes
        this.comments = comments
        this.videoviews = videoviews
        this.link = link
        this.caption = caption
        this.day = day
    }
}
