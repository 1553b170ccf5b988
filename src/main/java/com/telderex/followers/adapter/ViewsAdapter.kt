/*
 * Binds each meal row with its quantity and coin cost, plus the same view icon on every row. A
 * null item shows the text "null" in both fields. The background is set on every bind, rounded at
 * the bottom for one row and plain white otherwise, so recycled rows never keep the wrong one.
 */
package com.telderex.followers.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.bean.Meals

class ViewsAdapter(layoutResId: Int, data: MutableList<Meals.Meal>?) :
        BaseQuickAdapter<Meals.Meal, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Meals.Meal?) {
        helper.setText(R.id.tv_meal_num, item?.quantity.toString())
                .setText(R.id.tv_meal_coin, item?.coins.toString())
        helper.setImageResource(R.id.iv_meal_icon, R.mipmap.icon_view)
        // Matches only when adapterPosition equals the list size. For example, with 5 meals this
        // is position 5.
        if (helper.adapterPosition == data.size) {
            helper.setBackgroundRes(
                    R.id.item_meal,
                    R.drawable.bg_bottom_radius_white
            )
        } else {
            helper.setBackgroundColor(R.id.item_meal, Color.WHITE)
        }
    }
}
