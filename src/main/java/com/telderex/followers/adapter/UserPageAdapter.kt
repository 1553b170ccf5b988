/*
 * Feeds a grid one view per post, using the position as item id; Glide loads each post's image,
 * and the video badge shows only when type is "video", the value InstNetUtils.toPosts sets.
 */
package com.telderex.followers.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.telderex.followers.R
import com.telderex.followers.inst.NextDataListBean

/**
 * The posts grid of a profile: each post's image, and a badge on videos.
 */
class UserPageAdapter(private val context: Context, private val posts: List<NextDataListBean>) : BaseAdapter() {
    override fun getCount() = posts.size

    override fun getItem(position: Int) = posts[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A reused view still holds its previous image and badge, so both are set on every call;
        // otherwise a recycled cell could show the previous post's badge.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_posts, parent, false)
        Glide.with(context).load(posts[position].image).into(view.findViewById<ImageView>(R.id.iv_posts))
        view.findViewById<View>(R.id.iv_is_video).visibility = if ("video" == posts[position].type) View.VISIBLE else View.GONE
        return view
    }
}
