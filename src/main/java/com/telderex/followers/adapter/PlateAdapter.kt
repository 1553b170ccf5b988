/*
 * Binds Plate items into cards, each with an icon chosen by its code, its name, an optional count
 * area, a margin set by position parity, and a lock icon. Counts come from UserData for five
 * codes, but only when the plate status is 1 and the user is logged in. The gained and lost cards
 * add a change count from Utils.getFollowersSize once InstNetUtils.isIsFans is true, and show a
 * progress bar until then. The lock depends on the plate's coins and on the id list of the User
 * stored in Hawk. A "get_help" payload on a partial rebind opens a HelpPopupWindow under the
 * card's help icon instead of rebinding the card.
 */
package com.telderex.followers.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.widget.PopupWindowCompat

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.hawk.Hawk
import com.telderex.followers.AppApplication
import com.telderex.followers.R
import com.telderex.followers.bean.Plate
import com.telderex.followers.bean.User
import com.telderex.followers.inst.InstNetUtils
import com.telderex.followers.inst.UserData
import com.telderex.followers.utils.Utils
import com.telderex.followers.view.custom.HelpPopupWindow

class PlateAdapter(layoutResId: Int, data: MutableList<Plate>?) :
        BaseQuickAdapter<Plate, BaseViewHolder>(layoutResId, data) {
    /**
     * Icon resource for each plate code. A code that is not in this map loads a null model into
     * iv_item_icon.
     */
    private val itemIcon: Map<String, Int> = mapOf(
            "followers" to R.mipmap.icon_followers,
            "following" to R.mipmap.icon_following,
            "posts" to R.mipmap.icon_posts,
            "post_analysis" to R.mipmap.icon_post_analysis,
            "follower_data" to R.mipmap.icon_follower_data,
            "banner" to R.mipmap.icon_banned,
            "active_followers" to R.mipmap.icon_active_followers,
            "inactive_followers" to R.mipmap.icon_inactive_followers,
            "follower_gained" to R.mipmap.icon_followers_gained,
            "follower_lost" to R.mipmap.icon_followers_lost,
            "other" to R.mipmap.icon_other
    )
    /**
     * Maps each plate code to the same string, so the comparisons in convert behave like
     * comparisons with plain literals. getPlateSigns exposes the map to callers.
     */
    internal val plateSigns: Map<String, String> = mapOf(
            "followers" to "followers",
            "following" to "following",
            "posts" to "posts",
            "post_analysis" to "post_analysis",
            "follower_data" to "follower_data",
            "banner" to "banner",
            "active_followers" to "active_followers",
            "inactive_followers" to "inactive_followers",
            "follower_gained" to "follower_gained",
            "follower_lost" to "follower_lost",
            "other" to "other"
    )

    fun getPlateSigns(): Map<String, String> {
        return plateSigns
    }

    /**
     * Holders are reused, so each branch sets visibility explicitly in both directions. A view
     * left unset would keep the state it had for the previous item.
     */
    override fun convert(helper: BaseViewHolder, item: Plate) {
        Glide.with(mContext).load(itemIcon[item.code]).into(helper.getView<ImageView>(R.id.iv_item_icon))
        helper.setText(R.id.tv_item_name, item.name)
        // Only plates with status 1 can show a count, and only for the five codes checked next.
        // Every other plate hides ll_item_num.
        if (item.status == 1) {
            if (item.code == plateSigns["followers"]
                    || item.code == plateSigns["following"]
                    || item.code == plateSigns["posts"]
                    || item.code == plateSigns["follower_gained"]
                    || item.code == plateSigns["follower_lost"]
            ) {
                helper.setVisible(R.id.ll_item_num, true)
                if (AppApplication.isLogin()) {
                    when (item.code) {
                        plateSigns["followers"] -> {
                            // Plain count cards hide the change arrow, the change number and the
                            // progress bar.
                            helper.setText(R.id.tv_item_num, UserData.fansnum)
                                    .setVisible(R.id.iv_num_change, false)
                                    .setVisible(R.id.tv_change_num, false)
                                    .setVisible(R.id.pb_plate, false)
                        }
                        plateSigns["following"] -> {
                            helper.setText(R.id.tv_item_num, UserData.focusnum)
                                    .setVisible(R.id.iv_num_change, false)
                                    .setVisible(R.id.tv_change_num, false)
                                    .setVisible(R.id.pb_plate, false)
                        }
                        plateSigns["posts"] -> {
                            helper.setText(R.id.tv_item_num, UserData.postnuml)
                                    .setVisible(R.id.iv_num_change, false)
                                    .setVisible(R.id.tv_change_num, false)
                                    .setVisible(R.id.pb_plate, false)
                        }
                        // The main number is the total follower count. The change count comes from
                        // Utils.getFollowersSize("0"), while the lost card passes "1".
                        plateSigns["follower_gained"] -> {
                            helper.setText(R.id.tv_item_num, UserData.fansnum)

                            // Until isIsFans is true, pb_plate takes the place of the arrow and
                            // the change number. The total in tv_item_num is shown either way.
                            if (InstNetUtils.isIsFans) {
                                helper.setText(R.id.tv_change_num, Utils.getFollowersSize("0").toString())
                                        .setImageResource(
                                                R.id.iv_num_change,
                                                R.mipmap.home_statscard_icon_increase
                                        )
                                        .setVisible(R.id.tv_change_num, true)
                                        .setVisible(R.id.iv_num_change, true)
                                        .setVisible(R.id.pb_plate, false)
                            } else {
                                helper.setVisible(R.id.tv_change_num, false)
                                        .setVisible(R.id.iv_num_change, false)
                                        .setVisible(R.id.pb_plate, true)
                            }
                        }
                        plateSigns["follower_lost"] -> {
                            helper.setText(R.id.tv_item_num, UserData.fansnum)

                            if (InstNetUtils.isIsFans) {
                                // Same layout as the gained card, but with argument "1" and the
                                // down arrow icon.
                                helper.setText(R.id.tv_change_num, Utils.getFollowersSize("1").toString())
                                        .setImageResource(
                                                R.id.iv_num_change,
                                                R.mipmap.home_statscard_icon_down
                                        )
                                        .setVisible(R.id.tv_change_num, true)
                                        .setVisible(R.id.iv_num_change, true)
                                        .setVisible(R.id.pb_plate, false)
                            } else {
                                helper.setVisible(R.id.tv_change_num, false)
                                        .setVisible(R.id.iv_num_change, false)
                                        .setVisible(R.id.pb_plate, true)
                            }
                        }
                    }
                } else {
                    // When logged out, the count area stays visible but reads "0" with no change
                    // indicator.
                    helper.setText(R.id.tv_item_num, "0")
                            .setVisible(R.id.iv_num_change, false)
                            .setVisible(R.id.tv_change_num, false)
                            .setVisible(R.id.pb_plate, false)
                            .setVisible(R.id.iv_lock, false)
                }
            } else {
                helper.setVisible(R.id.ll_item_num, false)
                        .setVisible(R.id.iv_lock, false)
            }
        } else {
            helper.setVisible(R.id.ll_item_num, false)
                    .setVisible(R.id.iv_lock, false)
        }

        // Even adapter positions get only a 9dp start margin and odd ones only a 9dp end margin,
        // e.g. 27px on a density-3 screen. An odd position is never 0, so the second check always
        // holds there.
        val layoutParams = helper.getView<RelativeLayout>(R.id.rl_insight).layoutParams as ViewGroup.MarginLayoutParams
        if (helper.adapterPosition % 2 == 0) {
            layoutParams.marginStart = ConvertUtils.dp2px(9f)
            layoutParams.marginEnd = 0
            // Assigning the params back makes the view apply the new margins. Both margins are set
            // because a recycled view may carry the other parity's margin.
            helper.getView<RelativeLayout>(R.id.rl_insight).layoutParams = layoutParams
        } else if (helper.adapterPosition != 0) {
            layoutParams.marginEnd = ConvertUtils.dp2px(9f)
            layoutParams.marginStart = 0
            helper.getView<RelativeLayout>(R.id.rl_insight).layoutParams = layoutParams
        }

        // Registers the help icon so its taps reach the adapter's item-child click listener rather
        // than the item click.
        helper.addOnClickListener(R.id.iv_item_help)

        // This block runs last and sets iv_lock on every path, so it overrides any lock state set
        // by the branches above.
        if (AppApplication.isLogin()) {
            if (item.coins > 0) {
                // A lock shows only when the plate costs coins and its id is missing from the
                // stored User's plate_ids. For example, coins 10 with id 4 and plate_ids [4] shows
                // no lock, while plate_ids [2] shows one.
                val user = Hawk.get<User>("user")
                if (user.plate_ids.contains(item.id)) {
                    helper.setVisible(R.id.iv_lock, false)
                } else {
                    helper.setVisible(R.id.iv_lock, true)
                }
            } else {
                helper.setVisible(R.id.iv_lock, false)
            }
        } else {
            helper.setVisible(R.id.iv_lock, false)
        }
    }

    /**
     * Payloads arrive from notifyItemChanged calls that pass a payload. Only the first payload is
     * checked, and anything other than "get_help" falls through to the normal bind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // A "get_help" payload shows the help popup instead of rebinding the item
            if (payloads[0] is String && payloads[0] == "get_help") {
                showHelp(position, holder.getView(R.id.iv_item_help))
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Takes the popup title from data at index pos - 1, so pos must be between 1 and data.size.
     */
    private fun showHelp(
            pos: Int,
            ivHelp: ImageView
    ) {
        // Anchors the popup below ivHelp, offset -150 px horizontally with START gravity and no
        // vertical offset.
        PopupWindowCompat.showAsDropDown(
                HelpPopupWindow(mContext, data[pos - 1].name),
                ivHelp,
                -150,
                0,
                Gravity.START
        )
    }
}
