/*
 * Both loaders show the same drawable while loading and on failure: glideCircle crops to a circle
 * over the sign-out avatar, glideRounded rounds corners by 24 pixels over grey.
 * Glide.with(imageView) ties each request to the screen holding the view.
 */
package com.telderex.followers.utils

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telderex.followers.R

/**
 * Loads an image into a view; a null or failing url shows the placeholder.
 */
object GlideUtils {
    fun glideCircle(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform())
            .placeholder(R.mipmap.avatar_sign_out).error(R.mipmap.avatar_sign_out).into(imageView)
    }

    fun glideRounded(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).apply(RequestOptions.bitmapTransform(RoundedCorners(24)))
            .placeholder(R.color.bg_grey).error(R.color.bg_grey).into(imageView)
    }
}
