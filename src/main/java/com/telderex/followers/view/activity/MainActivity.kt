/*
 * Hosts the four tab fragments in one container. initView adds them all once; after that, each tab
 * click shows the matching fragment, hides the rest, marks only that tab selected and lets the
 * fragment set the status bar. initData stores a device id on the first start. onResume posts the
 * stored coin balance as a CoinsEvent every time the screen returns while logged in.
 */
package com.telderex.followers.view.activity

import android.view.View

import com.orhanobut.hawk.Hawk
import com.telderex.followers.AppApplication
import com.telderex.followers.R
import com.telderex.followers.bean.DevInfo
import com.telderex.followers.bean.User
import com.telderex.followers.evenbus.CoinsEvent
import com.telderex.followers.view.fragment.BaseFragment
import com.telderex.followers.view.fragment.ExchangeFragment
import com.telderex.followers.view.fragment.GetFragment
import com.telderex.followers.view.fragment.InsightFragment
import com.telderex.followers.view.fragment.UserFragment

import java.util.UUID

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus

/**
 * The start: four tabs in one container, the chosen one shown and the others hidden.
 */
class MainActivity : BaseActivity() {
    /**
     * The array index is the tab index, so this order must match the tabs array built in initView.
     */
    private val fragments: Array<BaseFragment> = arrayOf(InsightFragment(), GetFragment(), ExchangeFragment(), UserFragment())
    private lateinit var tabs: Array<View>

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        tabs = arrayOf(tv_tab_insight, tv_tab_get, tv_tab_coins, tv_tab_me)
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { transaction.add(R.id.fl_main, it) }
        // commitNow adds the fragments synchronously, so showTab can hide and show them right
        // after.
        transaction.commitNow()
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
        showTab(0)
    }

    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment -> if (i == index) transaction.show(fragment) else transaction.hide(fragment) }
        transaction.commitNow()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        fragments[index].changeStatusTextColor()
    }

    /** Orders, rewards and purchases name this device by the uuid stored on the first start. */
    override fun initData() {
        // A new random UUID is stored only when the entry is missing, so the id survives later
        // starts.
        if (Hawk.get<DevInfo>("dev-info") == null) {
            Hawk.put("dev-info", DevInfo(UUID.randomUUID().toString()))
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppApplication.isLogin()) {
            Hawk.get<User>("user")?.let { EventBus.getDefault().post(CoinsEvent(it.coins)) }
        }
    }
}
