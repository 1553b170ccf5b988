/*
 * Robolectric tests of the main screen. The first checks that the activity's fragment manager
 * holds the insight, get, exchange and user fragments in that order, with only the first one
 * shown. It then clicks each bottom tab and expects only that tab's fragment to be visible. The
 * second starts the activity twice and expects the dev-info record that Hawk holds after the first
 * start to be unchanged after the second.
 */
package com.telderex.followers

import android.view.View

import com.orhanobut.hawk.Hawk
import com.telderex.followers.bean.DevInfo
import com.telderex.followers.view.activity.MainActivity
import com.telderex.followers.view.fragment.ExchangeFragment
import com.telderex.followers.view.fragment.GetFragment
import com.telderex.followers.view.fragment.InsightFragment
import com.telderex.followers.view.fragment.UserFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

class MainActivityTest : AppTest() {
    @Test
    fun eachTabShowsItsFragmentAndHidesTheOthers() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager.fragments
        assertEquals(listOf(InsightFragment::class, GetFragment::class, ExchangeFragment::class, UserFragment::class), fragments.map { it::class })
        assertEquals(listOf(false, true, true, true), fragments.map { it.isHidden })
        listOf(R.id.tv_tab_insight, R.id.tv_tab_get, R.id.tv_tab_coins, R.id.tv_tab_me).forEachIndexed { index, tab ->
            activity.findViewById<View>(tab).performClick()
            // Tabs and fragments share one order, so clicking tab 2 (tv_tab_coins) must leave only
            // fragment 2 unhidden.
            assertEquals(fragments.indices.map { it != index }, fragments.map { it.isHidden })
        }
    }

    @Test
    fun firstStartStoresDevInfoAndSecondKeepsIt() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val first = Hawk.get<DevInfo>("dev-info")
        assertNotNull(first)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(first, Hawk.get<DevInfo>("dev-info"))
    }
}
