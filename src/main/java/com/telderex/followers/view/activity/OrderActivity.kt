/*
 * Pairs a ViewPager holding the order list and the coin-record list with a tab strip; only the
 * visible page is resumed.
 */
package com.telderex.followers.view.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.telderex.followers.R
import com.telderex.followers.view.fragment.CoinsFragment
import com.telderex.followers.view.fragment.OrderFragment

import kotlinx.android.synthetic.main.activity_order.*

/**
 * The user's orders and coin records, one tab each.
 */
class OrderActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_order

    override fun initView() {
        backOnClick(img_brek, toolbar_title, getString(R.string.orders))
        val fragments = arrayOf<Fragment>(OrderFragment(), CoinsFragment())
        vp_order.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size
        }
        // The titles must match the fragments array in count and order, or the tabs label the
        // wrong pages.
        stl_order.setViewPager(vp_order, arrayOf(getString(R.string.orders), getString(R.string.coin_records)))
    }

    override fun initData() {
    }
}
