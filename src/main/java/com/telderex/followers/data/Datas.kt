package com.telderex.followers.data

import com.orm.SugarRecord

/**
 * A follower or followed account of the logged-in user. kind tells followers from following; state
 * marks a follower new since the previous fetch (gained) or gone since then (lost), else is empty.
 */
class Datas() : SugarRecord() {
    var username: String? = null
    var fullname: String? = null
    var profilepicurl: String? = null
    var kind: String? = null
    /**
     * Never null, because queries use state <> ?, and a SQL NULL would match neither equality nor
     * inequality.
     */
    var state: String = ""

    constructor(username: String?, fullname: String?, profilepicurl: String?, kind: String, state: String) : this() {
        this.username = username
        this.fullname = fullname
        this.profilepicurl = profilepicurl
        this.kind = kind
        this.state = state
    }

    /**
     * These are stored values: changing one leaves existing rows unmatched by the queries.
     */
    companion object {
        const val FOLLOWERS = "followers"
        const val FOLLOWING = "following"
        const val GAINED = "gained"
        const val LOST = "lost"
    }
}
