/*
 * Binds user entries to rows that show a circular avatar, the username as the title and the full
 * name as the content.
 */
package com.telderex.followers.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.data.Datas
import com.telderex.followers.utils.GlideUtils

class GainedAdpter (layoutResId: Int, data: List<Datas>?) :
    BaseQuickAdapter<Datas, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Datas?) {
        val userImg = helper.getView<ImageView>(R.id.user_img)
        helper.setText(R.id.gained_title, item!!.username)
            .setText(R.id.gained_content, item.fullname)

        GlideUtils.glideCircle(userImg,item.profilepicurl!!)


    }
}
