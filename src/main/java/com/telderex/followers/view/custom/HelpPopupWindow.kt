/*
 * Builds a help popup that inflates window_help, fills its tv_help text from the popup_help string
 * formatted with the given tips, and closes on outside taps.
 */
package com.telderex.followers.view.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import android.widget.TextView
import com.telderex.followers.R

/**
 * **描述:** 帮助弹窗。
 *
 */
class HelpPopupWindow(private val context: Context, private val tips: String) : PopupWindow(context) {

    init {
        isOutsideTouchable = true
        isFocusable = true
        // The transparent background goes with outside-touchable so that taps outside the popup
        // reach it and dismiss it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val root = LayoutInflater.from(context).inflate(R.layout.window_help, null)
        val tvHelp = root.findViewById<TextView>(R.id.tv_help)
        tvHelp.text = context.getString(R.string.popup_help, tips)

        contentView = root
    }

}
