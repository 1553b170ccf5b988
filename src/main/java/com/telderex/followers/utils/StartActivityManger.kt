package com.telderex.followers.utils

import android.content.Context
import android.content.Intent

import com.telderex.followers.view.activity.DataListActivity
import com.telderex.followers.view.activity.FansActivity

/**
 * Opens the screens of Insight's plates; type tells the screen which list to show.
 */
object StartActivityManger {
    /**
     * Every screen reads its list from the "type" extra; the last three open the same activity and
     * differ only by that value.
     */
    fun startFans(context: Context, type: String) = start(context, FansActivity::class.java, type)

    /** "post" or "postlist": the user's posts. */
    fun startPost(context: Context, type: String) = start(context, DataListActivity::class.java, type)

    /** "gained" or "last": the followers gained or lost since the previous fetch. */
    fun startGained(context: Context, type: String) = start(context, DataListActivity::class.java, type)

    /** "data" or "other": the user's followers or following. */
    fun startData(context: Context, type: String) = start(context, DataListActivity::class.java, type)

    private fun start(context: Context, screen: Class<*>, type: String) {
        context.startActivity(Intent(context, screen).putExtra("type", type))
    }
}
