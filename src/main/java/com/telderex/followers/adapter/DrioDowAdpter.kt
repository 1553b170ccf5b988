/*
 * Binds user entries to an item layout. Each row shows a circular avatar and a username, and its
 * content is pushed to alternating sides.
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

class DrioDowAdpter (layoutResId: Int, data: List<Datas>?) :
    BaseQuickAdapter<Datas, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Datas?) {
        val drio_line = helper.getView<LinearLayout>(R.id.drio_line)
        // Even layout positions align left and odd ones align right, which produces a zig-zag. For
        // example, rows 0 and 2 sit left and row 1 sits right.
        if (helper.layoutPosition % 2 == 0) {
            drio_line.setGravity(Gravity.LEFT)
        } else {
            drio_line.setGravity(Gravity.RIGHT)
        }
        val userImg = helper.getView<ImageView>(R.id.user_img)
        val username = helper.getView<TextView>(R.id.username_tx)
        // A null item or a null profilepicurl throws NullPointerException here.
        GlideUtils.glideCircle(userImg,item!!.profilepicurl!!)
        username.setText(item.username)

    }
}
