/*
 * Binds each coin-history record to a card row. The row's corners and outer margins depend on its
 * position, so consecutive rows appear as one rounded panel. The amount is signed and coloured by
 * whether it is a debit.
 */
package com.telderex.followers.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.bean.Coins

class CoinsAdapter(
    layoutResId: Int,
    data: List<Coins>?
) :
    BaseQuickAdapter<Coins, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Coins?) {
        val relativeLayout = helper.getView<RelativeLayout>(R.id.rl_item)
        val layoutParams = relativeLayout.layoutParams as ViewGroup.MarginLayoutParams
        // Every branch writes both margins and the background because recycled holders keep the
        // values from their previous row. With one item, position 0 matches the first branch, so
        // that row gets only the top radius and the top margin.
        when (helper.adapterPosition) {
            0 -> {
                relativeLayout.setBackgroundResource(R.drawable.bg_top_radius_white)
                layoutParams.topMargin = ConvertUtils.dp2px(16f)
                layoutParams.bottomMargin = 0
                relativeLayout.layoutParams = layoutParams
            }
            // For a list of 4 items, position 3 gets the bottom-rounded background and a 16dp
            // bottom margin converted to pixels.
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

        helper.setText(R.id.tv_item_name, item?.remarks)
            .setText(R.id.tv_item_date, item?.created_at)

        // The sign is read from the text of the value. For example, -20 is shown as "-20" in
        // text_color_ff333333, and 15 is shown as "+15" in text_color_ffe8551f.
        if ("${item?.changes_coin}".contains("-")) {
            helper.setText(R.id.tv_item_cost, "${item?.changes_coin}")
                .setTextColor(R.id.tv_item_cost, mContext.resources.getColor(R.color.text_color_ff333333))
        } else {
            helper.setText(R.id.tv_item_cost, "+${item?.changes_coin}")
                .setTextColor(R.id.tv_item_cost, mContext.resources.getColor(R.color.text_color_ffe8551f))
        }

    }
}
