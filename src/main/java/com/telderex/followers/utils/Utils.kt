package com.telderex.followers.utils

import android.util.Log

import com.orm.SugarRecord
import com.telderex.followers.data.Datas

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Some helpers take seconds and others milliseconds, as each doc says; passing milliseconds to a
 * seconds helper gives far-future dates.
 */
object Utils {
    fun log(msg: String) {
        Log.d("followers", msg)
    }

    /** Today's date over the chart, from milliseconds: "Dec 12, 2026". */
    fun stampToCommet(ms: Long): String = format("MMM dd, yyyy", ms)

    /** A day row of the chart's table, from milliseconds: "12/05". */
    fun stampToCommettime(ms: Long): String = format("MM/dd", ms)

    /** The day key of a post, from seconds: "2026-12-05", as SqlUtils.getPostList takes it. */
    fun stampToDate(s: Long): String = format("yyyy-MM-dd", s * 1000)

    /** A day on the chart's x axis, from seconds: "05". */
    fun stampToDay(s: Long): String = format("dd", s * 1000)

    /**
     * A new formatter is made per call because SimpleDateFormat isn't thread-safe. It uses the
     * device's time zone and Locale.US month names.
     */
    private fun format(pattern: String, ms: Long) = SimpleDateFormat(pattern, Locale.US).format(Date(ms))

    /** "0" counts the followers gained since the previous fetch, "1" those lost. */
    fun getFollowersSize(type: String): Long =
        SugarRecord.count<Datas>(Datas::class.java, "state = ?", arrayOf(if (type == "0") Datas.GAINED else Datas.LOST))
}
