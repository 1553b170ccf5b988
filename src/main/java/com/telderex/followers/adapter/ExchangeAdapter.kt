/*
 * Binds coin packages to purchase rows. Each row shows the coin amount, the price on the buy
 * button and an optional discount label.
 */
package com.telderex.followers.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.bean.Exchange

class ExchangeAdapter(
    layoutResId: Int,
    data: List<Exchange>?
) :
    BaseQuickAdapter<Exchange, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Exchange?) {
        helper.setText(R.id.tv_coins_num, "${item?.coins}")
            .setText(R.id.bt_buy_coins, "$ ${item?.prices}")
        // The discount label appears only for a non-null, non-empty discount. Otherwise it is
        // hidden, so a recycled row never shows a previous row's discount.
        if (!TextUtils.isEmpty(item?.discount)) {
            helper.setText(R.id.tv_discount, item?.discount)
                .setVisible(R.id.tv_discount, true)
        } else {
            helper.setVisible(R.id.tv_discount, false)
        }
        // Registers the buy button for child-click events, so the adapter's item-child click
        // listener receives taps on the button.
        helper.addOnClickListener(R.id.bt_buy_coins)
    }
}
