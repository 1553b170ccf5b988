package com.telderex.followers.view.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.telderex.followers.inst.InstNetUtils

/**
 * A screen: its layout is set, then initView and initData run.
 */
abstract class BaseActivity : FragmentActivity() {
    /**
     * Each screen holds its own InstNetUtils; login's follower fetch goes through the class, not
     * this instance.
     */
    val instapp = InstNetUtils()

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, whose synthetic view references find nothing
        // until it is.
        setContentView(getLayoutId())
        initView()
        initData()
    }

    /** Sets the title bar's text; its back button closes the screen. */
    fun backOnClick(back: ImageView, title: TextView, text: String) {
        title.text = text
        back.setOnClickListener { finish() }
    }
}
