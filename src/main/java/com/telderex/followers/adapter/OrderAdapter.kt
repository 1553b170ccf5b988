/*
 * Renders purchase orders as rows of one rounded card. The first row gets a top radius and top
 * margin, and the last row gets a bottom radius and bottom margin. Each row shows the coins spent,
 * a description built from the meal type and quantity, and the creation time.
 */
package com.telderex.followers.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.bean.Order

class OrderAdapter(
    layoutResId: Int,
    data: List<Order>?
) :
    BaseQuickAdapter<Order, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: Order?) {
        val relativeLayout = helper.getView<RelativeLayout>(R.id.rl_item)
        val layoutParams = relativeLayout.layoutParams as ViewGroup.MarginLayoutParams
        // Both margins are written in every branch because the holder may be recycled from a row
        // that had a different shape. A single-item list matches only the 0 branch.
        when (helper.adapterPosition) {
            0 -> {
                relativeLayout.setBackgroundResource(R.drawable.bg_top_radius_white)
                layoutParams.topMargin = ConvertUtils.dp2px(16f)
                layoutParams.bottomMargin = 0
                relativeLayout.layoutParams = layoutParams
            }
            // For 6 orders, position 5 gets rounded bottom corners and a 16dp bottom margin
            // converted to pixels.
            data.size - 1 -> {
                relativeLayout.setBackgroundResource(R.drawable.bg_bottom_radius_white)
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = ConvertUtils.dp2px(16f)
                relativeLayout.layoutParams = layoutParams
            }
            else -> {
                relativeLayout.setBackgroundColor(Color.WHITE)
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                relativeLayout.layoutParams = layoutParams
            }
        }
        // The cost is always shown with a leading minus, so spend_coins 50 becomes "-50". A
        // quantity of 100 becomes "Buy " followed by the meal_type text and then " 100".
        helper.setText(R.id.tv_item_cost, "-${item?.spend_coins}")
            .setText(R.id.tv_item_name, "Buy ${item?.meal_type} ${item?.quantity}")
            .setText(R.id.tv_item_date, item?.created_at)
    }

}
