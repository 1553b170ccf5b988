/*
 * Shows user entries in a dropdown-style list. Each row has a circular avatar and a username, with
 * content placed on alternating sides.
 */
package com.telderex.followers.adapter

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.data.Datas
import com.telderex.followers.utils.GlideUtils

class FansAdpter(layoutResId: Int, data: MutableList<Datas>?) :
    BaseQuickAdapter<Datas, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Datas?) {
        val linearLayout = helper.getView<LinearLayout>(R.id.dropdown_line)
        // Even layout positions get left gravity and odd positions get right gravity. For example,
        // positions 0, 1 and 2 are placed left, right and left.
        if (helper.layoutPosition % 2 == 0) {
            linearLayout.setGravity(Gravity.LEFT)
        } else {
            linearLayout.setGravity(Gravity.RIGHT)
        }
        val userImg = helper.getView<ImageView>(R.id.user_img)
        val username = helper.getView<TextView>(R.id.username_tx)
        // The item and its profilepicurl must both be non-null, or this line throws
        // NullPointerException.
        GlideUtils.glideCircle(userImg,item!!.profilepicurl!!)
        username.setText(item.username)

    }

}
