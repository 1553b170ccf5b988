/*
 * Tests the app's dealings with its own server through the UI: Insight plates and their unlocks,
 * the download and rate rewards, buying followers, likes and views, coin packs, the lucky draw,
 * and the order and coin-record lists. Each test logs in with loginAs, starts MainActivity and
 * then watches the balance stored in Hawk. It polls with waitUntil, because the replies land on
 * the main looper. The list helper clicks a tab and waits until the visible fragment's list
 * reaches a given row count.
 */
package com.telderex.followers

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.orhanobut.hawk.Hawk
import com.telderex.followers.adapter.ViewsAdapter
import com.telderex.followers.bean.User
import com.telderex.followers.data.PostData
import com.telderex.followers.googlePay.GooglePlayUtils
import com.telderex.followers.view.activity.DataListActivity
import com.telderex.followers.view.activity.MainActivity
import com.telderex.followers.view.activity.OrderActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AppServerJobsTest : AppTest() {
    private fun MainActivity.list(tab: Int, list: Int, rows: Int): RecyclerView {
        findViewById<View>(tab).performClick()
        // The only fragment not hidden is the tab just clicked, since showTab hides all the
        // others.
        val view = supportFragmentManager.fragments.first { !it.isHidden }.requireView().await<RecyclerView>(list)
        waitUntil { view.adapter!!.itemCount == rows }
        return view
    }

    /**
     * Fragment 0 is Insight, whose header holds the balance label.
     */
    private fun coinsLabel(main: MainActivity) = main.supportFragmentManager.fragments[0].requireView().text(R.id.tv_coins)

    @Test
    fun platesShowCountsAndLockPaidPlatesUntilUnlocked() {
        loginAs("alice", 200)
        val main = start()
        val plates = main.list(R.id.tv_tab_insight, R.id.rv_insight, 9)
        // Rows 1 to 8 are plates, row 0 being the header; for this user only plates 6 to 8 show a
        // lock.
        val locks = (1..8).map { plates.row(it).findViewById<View>(R.id.iv_lock).visibility == View.VISIBLE }
        assertEquals(listOf(false, false, false, false, false, true, true, true), locks)
        assertEquals(View.VISIBLE, plates.row(1).findViewById<View>(R.id.ll_item_num).visibility)

        plates.row(6).performClick()
        dialog().click(R.id.bt_view)
        // Unlocking plate 6 costs 30 coins, so 200 becomes 170, and the plate id is added to the
        // user's plate_ids.
        waitUntil { coins() == 170 }
        val opened = shadowOf(main).nextStartedActivity
        // Plate 6 opens DataListActivity with the type "postlist".
        assertEquals(DataListActivity::class.java.name to "postlist", opened.component!!.className to opened.getStringExtra("type"))
        assertEquals(listOf(6), Hawk.get<User>("user").plate_ids)
        assertEquals("170", coinsLabel(main))
        waitUntil { plates.row(6).findViewById<View>(R.id.iv_lock).visibility != View.VISIBLE }
    }

    @Test
    fun betterAppBannerPaysItsDownloadRewardOnce() {
        loginAs("alice", 200)
        val main = start()
        val header = main.list(R.id.tv_tab_insight, R.id.rv_insight, 9).row(0)
        waitUntil { header.findViewById<View>(R.id.rl_better_app).visibility == View.VISIBLE }
        assertEquals("Try our photo editor and get 50 coins", header.text(R.id.tv_better_app))
        // On the second round the link opens again but waitUntil passes at once at 250, so the
        // 50-coin reward is paid only once.
        repeat(2) {
            header.findViewById<View>(R.id.bt_download).performClick()
            assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
            waitUntil { coins() == 250 }
        }
        assertEquals("250", coinsLabel(main))
    }

    @Test
    fun buyingFollowersChargesAndARefusalShowsTheServersMessage() {
        loginAs("alice", 200)
        val main = start()
        val meals = main.list(R.id.tv_tab_get, R.id.rv_followers, 4)
        meals.row(1).performClick()
        dialog().click(R.id.bt_yes)
        // Row 1 costs 100 coins, so 200 leaves 100, and a dialog with bt_ok confirms the order.
        waitUntil { coins() == 100 }
        assertEquals(R.id.bt_ok, dialog().findViewById<View>(R.id.bt_ok).id)
        dialog().click(R.id.bt_ok)

        meals.row(2).performClick()
        dialog().click(R.id.bt_yes)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // Row 2's price of 450 exceeds the 100 left, so the server's refusal text appears as a
        // toast and nothing is charged.
        assertEquals("Not enough coins: 450 needed, 100 left", ShadowToast.getTextOfLatestToast())
        assertEquals(100, coins())
    }

    @Test
    fun likesAndViewsAreBoughtForThePickedPostAndViewsOnlyForVideos() {
        // An image post and a video post are stored before the Get page reads the posts.
        PostData("", "image", 5, 1, 0, "https://www.instagram.com/p/img/", "", "2026-12-01").save()
        PostData("", "video", 9, 2, 40, "https://www.instagram.com/p/vid/", "", "2026-12-01").save()
        loginAs("alice", 200)
        val main = start()
        main.findViewById<View>(R.id.tv_tab_get).performClick()
        val likesPage = pages(main.supportFragmentManager.fragments[1])[1]
        val posts = likesPage.findViewById<RecyclerView>(R.id.rv_posts)
        // The likes page's own pager holds the likes list first and the views list second.
        val (likes, views) = pages(main.supportFragmentManager.fragments[1].childFragmentManager.fragments[1]).map { it as RecyclerView }
        posts.row(0).performClick()
        // Picking the image post leaves the views list empty.
        assertEquals(0, (views.adapter as ViewsAdapter).data.size)
        likes.row(0).performClick()
        dialog().click(R.id.bt_yes)
        // The first likes pack costs 30, so 200 becomes 170.
        waitUntil { coins() == 170 }
        dialog().click(R.id.bt_ok)

        posts.row(1).performClick()
        assertEquals(2, (views.adapter as ViewsAdapter).data.size)
        views.row(0).performClick()
        dialog().click(R.id.bt_yes)
        // The first views pack on the video post costs 20, so 170 becomes 150.
        waitUntil { coins() == 150 }
    }

    @Test
    fun leavingBeforeAnOrdersReplyStillChargesItsCoins() {
        PostData("", "video", 9, 2, 40, "https://www.instagram.com/p/vid/", "", "2026-12-01").save()
        loginAs("alice", 200)
        fun orderThenLeave(meal: (MainActivity) -> View) {
            // Each order is placed on a fresh MainActivity, which is destroyed right after the yes
            // tap and before any reply arrives.
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
            meal(controller.get()).performClick()
            dialog().click(R.id.bt_yes)
            controller.pause().stop().destroy()
        }
        fun likesOrViews(main: MainActivity, page: Int): View {
            main.findViewById<View>(R.id.tv_tab_get).performClick()
            pages(main.supportFragmentManager.fragments[1])[1].findViewById<RecyclerView>(R.id.rv_posts).row(0).performClick()
            return (pages(main.supportFragmentManager.fragments[1].childFragmentManager.fragments[1])[page] as RecyclerView).row(0)
        }
        orderThenLeave { it.list(R.id.tv_tab_get, R.id.rv_followers, 4).row(1) }
        // The charges still add up across the destroyed screens: 100 for followers leaves 100,
        // then 30 for likes leaves 70, then 20 for views leaves 50.
        waitUntil { coins() == 100 }
        orderThenLeave { likesOrViews(it, 0) }
        waitUntil { coins() == 70 }
        orderThenLeave { likesOrViews(it, 1) }
        waitUntil { coins() == 50 }
    }

    @Test
    fun aDialogLeftOnADestroyedScreenGivesWayToTheNext() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        first.get().list(R.id.tv_tab_get, R.id.rv_followers, 4).row(1).performClick()
        val left = dialog()
        first.pause().stop().destroy()
        start().list(R.id.tv_tab_get, R.id.rv_followers, 4).row(1).performClick()
        // The dialog left on the destroyed screen is not reused; a new one is showing.
        assertTrue(dialog() !== left && dialog().isShowing)
    }

    @Test
    fun coinPacksShowDiscountsAndOnlyAPaidPurchaseCredits() {
        loginAs("alice", 200)
        val main = start()
        val packs = main.list(R.id.tv_tab_coins, R.id.rv_coins, 4)
        // Of pack rows 1 to 3, the first has its discount label invisible, so it keeps its space,
        // and the other two show theirs.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.VISIBLE), (1..3).map { packs.row(it).findViewById<View>(R.id.tv_discount).visibility })
        assertEquals("25%OFF", packs.row(3).text(R.id.tv_discount))
        assertEquals("$ 4.99", packs.row(2).text(R.id.bt_buy_coins))

        packs.row(2).findViewById<View>(R.id.bt_buy_coins).performClick()
        // With no purchase set on GooglePlayUtils, the buy ends in a toast and the balance stays
        // at 200.
        assertEquals("Response timeout!", ShadowToast.getTextOfLatestToast())
        assertEquals(200, coins())

        GooglePlayUtils.setPurchase("{\"productId\":\"coins_600\",\"purchaseToken\":\"t1\"}")
        packs.row(2).findViewById<View>(R.id.bt_buy_coins).performClick()
        // A coins_600 purchase credits 600, so 200 becomes 800.
        waitUntil { coins() == 800 }
        assertEquals("Purchase successful!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun luckyDrawShowsItsPriceAndAPaidTryCreditsTheWin() {
        loginAs("alice", 200)
        val main = start()
        val header = main.list(R.id.tv_tab_coins, R.id.rv_coins, 4).row(0)
        waitUntil { header.text(R.id.bt_try_luck).isNotEmpty() }
        assertEquals("Try luck for $ 1.99", header.text(R.id.bt_try_luck))
        header.findViewById<View>(R.id.bt_try_luck).performClick()
        // With no purchase set, the try only shows a toast and nothing is credited.
        assertEquals("Request timed out!", ShadowToast.getTextOfLatestToast())

        GooglePlayUtils.setPurchase("{\"productId\":\"lottery\",\"purchaseToken\":\"t2\"}")
        header.findViewById<View>(R.id.bt_try_luck).performClick()
        waitUntil { coins() > 200 }
        // The win lies between 100 and 1000 coins, and the dialog shows the amount won, which is
        // the new balance minus 200.
        assertTrue(coins() in 300..1200)
        assertEquals(main.getString(R.string.congratulations_des, "${coins() - 200}"), dialog().findViewById<android.widget.TextView>(R.id.tv_congratulation_des).text.toString())
    }

    @Test
    fun rateRewardIsPaidOnce() {
        loginAs("alice", 200)
        val main = start()
        main.findViewById<View>(R.id.tv_tab_me).performClick()
        repeat(2) {
            main.findViewById<View>(R.id.rl_rate).performClick()
            // A second tap leaves the balance at 250, so the rate reward is paid once.
            waitUntil { coins() == 250 }
        }
        assertEquals("250", main.supportFragmentManager.fragments[3].requireView().text(R.id.tv_coins))
    }

    @Test
    fun ordersAndCoinRecordsListTheUsersOwn() {
        loginAs("alice", 200)
        val main = start()
        main.list(R.id.tv_tab_get, R.id.rv_followers, 4).row(1).performClick()
        dialog().click(R.id.bt_yes)
        waitUntil { coins() == 100 }
        val order = Robolectric.buildActivity(OrderActivity::class.java).setup().visible().get()
        // The pager's two fragments are, in this order, the order list and the coin records.
        val (orders, records) = order.supportFragmentManager.fragments.map { it.requireView() as RecyclerView }
        assertEquals("Buy followers 100", orders.row(0).text(R.id.tv_item_name))
        assertEquals("-100", orders.row(0).text(R.id.tv_item_cost))
        // The order's -100 record is listed before the +200 welcome gift.
        assertEquals(listOf("Buy followers 100" to "-100", "Welcome gift" to "+200"),
            (0..1).map { records.row(it).text(R.id.tv_item_name) to records.row(it).text(R.id.tv_item_cost) })
    }
}
