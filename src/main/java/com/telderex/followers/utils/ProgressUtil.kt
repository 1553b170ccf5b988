/*
 * showProgressDialog first dismisses any dialog still shown, then opens an indeterminate one the
 * user can't cancel; dismissProgressDialog drops the reference, so a second call does nothing.
 */
package com.telderex.followers.utils

import android.app.Activity
import android.app.ProgressDialog

/**
 * One progress dialog at a time.
 */
object ProgressUtil {
    private var dialog: ProgressDialog? = null

    fun showProgressDialog(activity: Activity, text: String) {
        dismissProgressDialog()
        dialog = ProgressDialog.show(activity, null, text, true, false)
    }

    fun dismissProgressDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
