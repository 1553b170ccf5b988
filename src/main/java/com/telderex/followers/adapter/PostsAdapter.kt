/*
 * Shows each post's image with Glide and marks video posts with an overlay icon. The icon is
 * hidden explicitly for other posts because views are reused. A null item loads a null image and
 * hides the icon.
 */
package com.telderex.followers.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.data.PostData

class PostsAdapter(layoutResId: Int, data: MutableList<PostData>?) :
        BaseQuickAdapter<PostData, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: PostData?) {
        Glide.with(mContext).load(item?.image).into(helper.getView<ImageView>(R.id.iv_posts))
        if ("video" == item?.type) {
            helper.setVisible(R.id.iv_is_video, true)
        } else {
            helper.setVisible(R.id.iv_is_video, false)
        }
    }
}
