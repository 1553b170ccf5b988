/*
 * Binds follower packages to rows that show a quantity and a coin cost. The background is chosen
 * from the adapter position.
 */
package com.telderex.followers.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.bean.Meals

class FollowersAdapter(
    layoutResId: Int,
    data: List<Meals.Meal>?
) :
    BaseQuickAdapter<Meals.Meal, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Meals.Meal?) {
        // Position 0 gets a flat grey background and position 1 gets rounded top corners. Only the
        // position equal to data.size gets rounded bottom corners, so with 3 meals that is
        // position 3. Every other position is reset to white.
        when (helper.adapterPosition) {
            0 -> helper.setBackgroundColor(R.id.item_meal,Color.parseColor("#F5F5F5"))
            1 -> helper.setBackgroundRes(R.id.item_meal,R.drawable.bg_top_radius_white)
            data.size -> helper.setBackgroundRes(R.id.item_meal,R.drawable.bg_bottom_radius_white)
            else -> helper.setBackgroundColor(R.id.item_meal,Color.WHITE)
        }
        helper.setText(R.id.tv_meal_num, "${item?.quantity}")
            .setText(R.id.tv_meal_coin, "${item?.coins}")
    }
}
