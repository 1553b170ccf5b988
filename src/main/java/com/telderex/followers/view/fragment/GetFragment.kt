/*
 * Hosts a title bar with the coin balance above a tabbed pager holding a followers page and a
 * likes page. initView fills the tab titles before the adapter is attached, since getPageTitle
 * reads them, and pushes the title bar below the status bar. The coin label follows CoinsEvent
 * posts only while the fragment is started.
 */
package com.telderex.followers.view.fragment

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.blankj.utilcode.util.BarUtils
import com.telderex.followers.R
import com.telderex.followers.evenbus.CoinsEvent

import kotlinx.android.synthetic.main.fragment_get.*
import kotlinx.android.synthetic.main.fragment_get.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GetFragment: BaseFragment(){
    private var adapter: GetPagerAdapter?= null
    /**
     * Both pages are created once along with this fragment and handed out by position, so index 0
     * is followers and 1 is likes, matching the order of tabTitle.
     */
    private val fragments = arrayOf(FollowersFragment(), LikesFragment())
    private lateinit var tabTitle: Array<String>

    override fun initView() {
        tabTitle = arrayOf(getString(R.string.followers), getString(R.string.likes))
        // The child manager keeps the pages owned by this fragment.
        adapter = GetPagerAdapter(childFragmentManager)
        requireView().vp_get.adapter = adapter
        requireView().stl_get.setViewPager(requireView().vp_get, tabTitle)
        val layoutParams: ViewGroup.MarginLayoutParams =  requireView().ll_title_bar.layoutParams as ViewGroup.MarginLayoutParams

        // The top margin equals the status bar height, so the bar sits just below it.
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        requireView().ll_title_bar.layoutParams = layoutParams
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCoins(event: CoinsEvent) {
        tv_coins.text = event.coins.toString()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun changeStatusTextColor() {
        BarUtils.setStatusBarLightMode(activity!!, true)
    }

    override fun getLayoutId(): Int =R.layout.fragment_get

    override fun initData() {

    }

    /**
     * getCount follows fragments and getPageTitle indexes tabTitle, so adding a page means
     * extending both arrays.
     */
    inner class GetPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitle[position]
        }
    }
}
