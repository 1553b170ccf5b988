/*
 * Stand-in for Instagram, which can't be had here: listens on 127.0.0.1 (a free port) and serves the
 * accounts of stubs/data/instagram.json: each profile with its first page of posts at
 * /{username}/?__a=1, and graphql pages of posts, followers and following at /graphql/query,
 * paged by cursor.
 */
package com.telderex.followers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.telderex.followers.inst.InstNetUtils

import java.io.File

class InstServer(private val dataFile: File = File("stubs/data/instagram.json")) : LocalServer() {
    private val accounts = LinkedHashMap<String, JsonObject>()

    init {
        reset()
    }

    /** Back to the data file's accounts. */
    @Synchronized
    fun reset() {
        accounts.clear()
        JsonParser.parseString(dataFile.readText()).asJsonObject["accounts"].asJsonArray
            .forEach { accounts[it.asJsonObject["username"].asString] = it.asJsonObject }
    }

    /** Who follows username from now on: what other accounts do on Instagram between two fetches. */
    @Synchronized
    fun setFollowers(username: String, followers: List<String>) {
        accounts[username]!!.add("followers", JsonArray().apply { followers.forEach { add(it) } })
    }

    /** Takes username off Instagram: its profile and pages answer 404 until reset. */
    @Synchronized
    fun remove(username: String) {
        accounts.remove(username)
    }

    override fun handle(exchange: HttpExchange) {
        val query = parse(exchange.requestURI.rawQuery)
        val path = exchange.requestURI.path.trim('/')
        val reply = synchronized(this) {
            if (path == "graphql/query") graphql(query["query_hash"], JsonParser.parseString(query["variables"]).asJsonObject)
            else accounts[path]?.let { profile(it) }
        }
        reply(exchange, if (reply == null) 404 else 200, reply?.toString() ?: "{}")
    }

    private fun profile(account: JsonObject) = JsonObject().apply {
        add("data", JsonObject().apply {
            add("user", JsonObject().apply {
                listOf("id", "username", "full_name", "profile_pic_url").forEach { add(it, account[it]) }
                add("edge_followed_by", count(account["followers"].asJsonArray.size()))
                add("edge_follow", count(account["following"].asJsonArray.size()))
                add("edge_owner_to_timeline_media", page(account["posts"].asJsonArray.map { post(account, it.asJsonObject) }, 12, ""))
            })
        })
    }

    private fun graphql(hash: String?, variables: JsonObject): JsonObject? {
        val account = accounts.values.firstOrNull { it["id"].asString == variables["id"]?.asString } ?: return null
        val (edge, nodes) = when (hash) {
            InstNetUtils.POSTS_HASH -> "edge_owner_to_timeline_media" to account["posts"].asJsonArray.map { post(account, it.asJsonObject) }
            InstNetUtils.FOLLOWERS_HASH -> "edge_followed_by" to account["followers"].asJsonArray.mapNotNull { user(it.asString) }
            InstNetUtils.FOLLOWING_HASH -> "edge_follow" to account["following"].asJsonArray.mapNotNull { user(it.asString) }
            else -> return null
        }
        val page = page(nodes, variables["first"].asInt, variables["after"]?.asString.orEmpty())
        return JsonObject().apply { add("data", JsonObject().apply { add("user", JsonObject().apply { add(edge, page) }) }) }
    }

    /** The cursor is the index of the page's first node. */
    private fun page(nodes: List<JsonObject>, first: Int, after: String): JsonObject {
        // Cursors here are plain decimal node indexes, unlike Instagram's opaque cursor strings;
        // with 30 nodes, first 12 and after "12", nodes 12 to 23 are sent with end_cursor "24" and
        // has_next_page true.
        val from = after.toIntOrNull() ?: 0
        val to = minOf(nodes.size, from + first)
        return count(nodes.size).apply {
            add("page_info", JsonObject().apply {
                addProperty("has_next_page", to < nodes.size)
                addProperty("end_cursor", to.toString())
            })
            add("edges", JsonArray().apply { nodes.subList(minOf(from, to), to).forEach { add(JsonObject().apply { add("node", it) }) } })
        }
    }

    private fun count(count: Int) = JsonObject().apply { addProperty("count", count) }

    private fun user(username: String) = accounts[username]?.let { account ->
        JsonObject().apply { listOf("id", "username", "full_name", "profile_pic_url").forEach { add(it, account[it]) } }
    }

    private fun post(account: JsonObject, post: JsonObject) = JsonObject().apply {
        addProperty("id", account["id"].asString + "_" + post["shortcode"].asString)
        add("shortcode", post["shortcode"])
        add("is_video", post["is_video"])
        add("video_view_count", post["video_views"])
        // Instagram's timestamps stay fixed at posting time, but this one is recomputed from the
        // clock on each request, days_ago whole days before now.
        addProperty("taken_at_timestamp", System.currentTimeMillis() / 1000 - post["days_ago"].asLong * 86400)
        // Each post gets a single image with an empty src, where Instagram gives real image URLs.
        add("display_resources", JsonArray().apply { add(JsonObject().apply { addProperty("src", "") }) })
        add("edge_media_preview_like", count(post["likes"].asInt))
        add("edge_media_to_comment", count(post["comments"].asInt))
        add("edge_media_to_caption", JsonObject().apply {
            add("edges", JsonArray().apply { add(JsonObject().apply { add("node", JsonObject().apply { add("text", post["caption"]) }) }) })
        })
    }
}
