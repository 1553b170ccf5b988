/*
 * Shows text briefly as a short toast on the given context.
 */
package com.telderex.followers.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun showTipsToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
