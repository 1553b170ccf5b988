/*
 * Binds like packages to rows that show a quantity, a coin cost and a fixed likes icon.
 */
package com.telderex.followers.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.bean.Meals

class LikesAdapter(
    layoutResId: Int,
    data: List<Meals.Meal>?
) :
    BaseQuickAdapter<Meals.Meal, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Meals.Meal?) {
        helper.setText(R.id.tv_meal_num, "${item?.quantity}")
            .setText(R.id.tv_meal_coin, "${item?.coins}")
        helper.setImageResource(R.id.iv_meal_icon, R.mipmap.icon_likes)

        // Only the position equal to data.size gets the bottom-rounded background. With 5 meals
        // that is position 5. All other rows are reset to white so that recycled holders do not
        // keep the rounded shape.
        if (helper.adapterPosition == data.size) {
            helper.setBackgroundRes(R.id.item_meal, R.drawable.bg_bottom_radius_white)
        } else {
            helper.setBackgroundColor(R.id.item_meal, Color.WHITE)
        }
    }
}
