/*
 * Sends the store address as plain text; the chooser, given no title, lets the user pick the
 * receiving app each time.
 */
package com.telderex.followers.utils

import android.app.Activity
import android.content.Intent

object InviteUtil {
    /** Shares the app's store link through the chooser. */
    fun toInviteOther(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.instanalyzer.likes.followers")
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
