package com.telderex.followers.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.bean.PostsListBean

import java.math.BigDecimal

class TheChartAdpter(layoutResId: Int, data: MutableList<PostsListBean>?) :
        BaseQuickAdapter<PostsListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: PostsListBean?) {
        val timeBg = helper.getView<TextView>(R.id.time_bg)
        val postsBg = helper.getView<TextView>(R.id.posts_bg)
        val likesBg = helper.getView<TextView>(R.id.likes_bg)
        val commentBg = helper.getView<TextView>(R.id.comment_bg)
        val viewsBg = helper.getView<TextView>(R.id.views_bg)

        // Only row 0 shows the *_bg header views, also when its view is recycled from a later row.
        val headerVisibility = if (helper.layoutPosition != 0) View.GONE else View.VISIBLE
        timeBg.visibility = headerVisibility
        postsBg.visibility = headerVisibility
        likesBg.visibility = headerVisibility
        commentBg.visibility = headerVisibility
        viewsBg.visibility = headerVisibility
        // posts, likes, comment and views must be non-null numeric strings. Null throws a
        // NullPointerException and non-numeric text throws a NumberFormatException.
        helper.setText(R.id.time_tx, item!!.time)
                .setText(R.id.posts_tx, doubleScale(item.posts!!))
                .setText(R.id.like_tx, doubleScale(item.likes!!))
                .setText(R.id.commit_tx, doubleScale(item.comment!!))
                .setText(R.id.view_tx, doubleScale(item.views!!))

        val adapterPosition = helper.layoutPosition
        // Rows 0 and 1 get their own time colors. Other rows get the layout color back.
        when (adapterPosition) {
            0 -> helper.setTextColor(R.id.time_tx, Color.parseColor("#3AAA7A"))
            1 -> helper.setTextColor(R.id.time_tx, Color.parseColor("#6047FF"))
            else -> helper.setTextColor(R.id.time_tx, Color.parseColor("#333333"))
        }
    }

    /**
     * Truncates toward zero to two places from the double's shortest decimal form. "1" gives "1.00",
     * "-1.567" gives "-1.56", and "0.29" gives "0.29".
     */
    fun doubleScale(string: String): String {
        return BigDecimal.valueOf(string.toDouble()).setScale(2, BigDecimal.ROUND_DOWN).toString()
    }

}
