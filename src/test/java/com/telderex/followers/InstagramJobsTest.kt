/*
 * Tests the Instagram-facing paths against StandIns.inst: login from the Insight header, the
 * counts shown on headers and plates, gained and lost followers across two fetches, the fans and
 * user pages, the chart table, the inactive-followers plate and sign-out. The login helper drives
 * LoginActivity from the intent Insight started. By default it waits until that screen is
 * finishing and InstNetUtils.isIsFans is true. loggedIn then pauses and resumes MainActivity, so
 * onResume posts the stored balance again.
 */
package com.telderex.followers

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.hawk.Hawk
import com.orm.SugarRecord
import com.telderex.followers.adapter.TheChartAdpter
import com.telderex.followers.bean.Plate
import com.telderex.followers.bean.User
import com.telderex.followers.data.Datas
import com.telderex.followers.data.PostData
import com.telderex.followers.inst.InstNetUtils
import com.telderex.followers.utils.SqlUtils
import com.telderex.followers.utils.StartActivityManger
import com.telderex.followers.utils.Utils
import com.telderex.followers.view.activity.FansActivity
import com.telderex.followers.view.activity.LoginActivity
import com.telderex.followers.view.activity.MainActivity
import com.telderex.followers.view.activity.TheChartActivity
import com.telderex.followers.view.activity.UserPageActivity
import com.telderex.followers.view.fragment.InsightFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class InstagramJobsTest : AppTest() {
    private fun insight(main: MainActivity) = main.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.rv_insight)

    /** Logs in from Insight's header, as a person would, and waits for the fetch. */
    private fun login(main: MainActivity, username: String, wait: Boolean = true): LoginActivity {
        insight(main).row(0).findViewById<View>(R.id.rl_user_info).performClick()
        // The header tap starts LoginActivity, and building the screen from that intent keeps
        // whatever extras the app set.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.et_username).setText(username)
        login.findViewById<View>(R.id.bt_login).performClick()
        // With wait false, the caller checks the outcome itself, as it does for the refused names.
        if (wait) waitUntil { login.isFinishing && InstNetUtils.isIsFans }
        return login
    }

    private fun loggedIn(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        login(controller.get(), "alice")
        return controller.pause().resume()
    }

    @Test
    fun loginRefusesAnEmptyOrUnknownNameAndStoresAKnownUser() {
        val main = start()
        login(main, "", false)
        assertEquals(main.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast())
        login(main, "nobody", false)
        // An unknown name shows the login_unknown toast and leaves the login flag off.
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.login_unknown) }
        assertEquals(false, AppApplication.isLogin())

        login(main, "alice")
        // The id "100" comes from the profile lookup, and 200 is the sum of the server's coin
        // records for alice.
        assertEquals(listOf("100", "alice", 200), Hawk.get<User>("user").let { listOf(it.user_id, it.username, it.coins) })
        assertEquals(false, Hawk.get<User>("user").equals(null) || Hawk.get<User>("user").equals("100"))
        assertEquals(true, AppApplication.isLogin())
        // The fetch leaves 5 Datas rows and 14 posts in the store.
        assertEquals(5L to 14L, SugarRecord.count<Datas>(Datas::class.java) to SugarRecord.count<PostData>(PostData::class.java))
    }

    @Test
    fun headersAndInsightPlatesShowTheUsersCounts() {
        val main = loggedIn().get()
        val insightHeader = insight(main).row(0)
        main.findViewById<View>(R.id.tv_tab_get).performClick()
        val headers = listOf(insightHeader, pages(main.supportFragmentManager.fragments[1])[0],
            main.supportFragmentManager.fragments[3].requireView())
        headers.forEach {
            assertEquals(listOf("alice", "3", "2", "14"),
                listOf(R.id.tv_username, R.id.tv_followers_num, R.id.tv_following_num, R.id.tv_posts_num).map { id -> it.text(id) })
        }
        // All three coin labels show the 200 stored at login.
        assertEquals(listOf("200", "200", "200"), listOf(insightHeader, main.supportFragmentManager.fragments[1].requireView(), headers[2]).map { it.text(R.id.tv_coins) })
        // Plate rows 1 to 5 show the follower, following and post counts, followed by 3 and 3.
        assertEquals(listOf("3", "2", "14", "3", "3"), (1..5).map { insight(main).row(it).text(R.id.tv_item_num) })
        // After a single fetch there is nothing to compare against, so both change counts are 0.
        assertEquals(listOf("0", "0"), (4..5).map { insight(main).row(it).text(R.id.tv_change_num) })
    }

    @Test
    fun aSecondFetchCountsTheFollowerGainedAndTheOneLost() {
        val controller = loggedIn()
        // The follower list changes before a second login; clearing the login flag and isIsFans
        // lets the login helper wait for the new fetch.
        StandIns.inst.setFollowers("alice", listOf("bob", "carl", "fay"))
        AppApplication.setLogin(false)
        InstNetUtils.isIsFans = false
        login(controller.get(), "alice")
        val plates = insight(controller.pause().resume().get())
        // Compared with the first fetch, fay is gained and dan is lost, so both plates show 1.
        assertEquals(listOf("1", "1"), (4..5).map { plates.row(it).text(R.id.tv_change_num) })
        assertEquals(listOf("bob", "carl", "fay"), SqlUtils.getFollowersData()!!.map { it.username!! }.sorted())
        assertEquals(listOf("fay"), SugarRecord.find(Datas::class.java, "state = ?", Datas.GAINED).map { it.username })
        assertEquals(listOf("dan"), SugarRecord.find(Datas::class.java, "state = ?", Datas.LOST).map { it.username })
    }

    @Test
    fun fansTabsListFollowersAndFollowingAndATapOpensTheUsersPage() {
        val main = loggedIn().get()
        StartActivityManger.startFans(main, "Fans")
        val fans = Robolectric.buildActivity(FansActivity::class.java, shadowOf(main).nextStartedActivity).setup().visible().get()
        val list = fans.findViewById<RecyclerView>(R.id.fans_recy)
        assertEquals(3, list.adapter!!.itemCount)
        // The following tab lists bob and eve, and tapping row 1 opens UserPageActivity with eve's
        // name.
        fans.findViewById<View>(R.id.lien_following).performClick()
        assertEquals(listOf("bob", "eve"), (0..1).map { list.row(it).text(R.id.username_tx) })
        list.row(1).performClick()
        val opened = shadowOf(fans).nextStartedActivity
        assertEquals(UserPageActivity::class.java.name to "eve", opened.component!!.className to opened.getStringExtra("username"))
    }

    @Test
    fun userPageShowsTheProfileLoadsMorePostsToTheLastAndOpensAPost() {
        val intent = android.content.Intent().putExtra("username", "alice")
        val page = Robolectric.buildActivity(UserPageActivity::class.java, intent).setup().visible().get()
        val grid = page.findViewById<GridView>(R.id.gv_user_post)
        // The first page of posts holds 12 items.
        waitUntil { grid.adapter.count == 12 }
        assertEquals(listOf("14", "3", "2"), listOf(R.id.tv_posts_num, R.id.tv_followers_num, R.id.tv_following_num).map { page.window.decorView.text(it) })
        fun pull() {
            val refresh = page.findViewById<View>(R.id.small)
            val time = SystemClock.uptimeMillis()
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 500f, 0))
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100f, 300f, 0))
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100f, 300f, 0))
        }
        // A page Instagram answers with an error can be asked for again.
        StandIns.inst.remove("alice")
        // With alice removed, the next page request fails and a toast appears.
        pull()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Response timeout" }
        StandIns.inst.reset()
        // A second pull while the page is on its way (the stand-in answers once the block ends), and
        // one after the last page, ask for nothing.
        synchronized(StandIns.inst) {
            pull()
            pull()
        }
        // Round 0 waits for the second page, 14 posts in all, and then pulls again; round 1 checks
        // that the count is still 14, since no page follows.
        repeat(2) {
            Thread.sleep(300)
            waitUntil { grid.adapter.count == 14 }
            if (it == 0) pull()
        }
        // The last post, at index 13, opens a dialog with its likes, comments, video views and
        // caption.
        grid.performItemClick(grid.getChildAt(13), 13, 13)
        assertEquals(listOf("49", "3", "170", "Snow day"),
            listOf(R.id.tv_like_num, R.id.tv_comment_num, R.id.tv_video_num, R.id.tv_posts_content).map { dialog().window!!.decorView.text(it) })
    }

    @Test
    fun chartTableHasTheWeeksTotalAverageAndDays() {
        val now = System.currentTimeMillis() / 1000
        // Stores posts from 1, 1 and 3 days ago with 10, 4 and 7 likes, each with one comment and
        // two video views.
        listOf(1 to 10, 1 to 4, 3 to 7).forEach { (daysAgo, likes) ->
            PostData("", "image", likes, 1, 2, "", "", Utils.stampToDate(now - daysAgo * 86400L)).save()
        }
        val chart = Robolectric.buildActivity(TheChartActivity::class.java).setup().visible().get()
        val rows = chart.findViewById<RecyclerView>(R.id.chart_recy)
        val columns = listOf(R.id.time_tx, R.id.posts_tx, R.id.like_tx, R.id.commit_tx, R.id.view_tx)
        // The totals are 3 posts, 21 likes, 3 comments and 6 views. The averages divide by 7 days
        // and cut to two decimals without rounding: 21 / 7 gives 3.00, 3 / 7 gives 0.42 and 6 / 7
        // gives 0.85.
        assertEquals(listOf("Total", "3.00", "21.00", "3.00", "6.00"), columns.map { rows.row(0).text(it) })
        assertEquals(listOf("Average", "0.42", "3.00", "0.42", "0.85"), columns.map { rows.row(1).text(it) })
        // Row 2 is one day ago, with two posts and 4 + 10 = 14 likes; row 3, two days ago, has
        // none.
        assertEquals(listOf("2.00", "14.00"), listOf(R.id.posts_tx, R.id.like_tx).map { rows.row(2).text(it) })
        assertEquals("0.00", rows.row(3).text(R.id.posts_tx))
        val adapter = rows.adapter as TheChartAdpter
        val recycled = rows.findViewHolderForAdapterPosition(3) as BaseViewHolder
        // Rebinding a recycled holder to position 0 must show the total row's background again.
        adapter.bindViewHolder(recycled, 0)
        assertEquals(View.VISIBLE, recycled.itemView.findViewById<View>(R.id.time_bg).visibility)
        assertEquals("0.29", adapter.doubleScale("0.29"))
    }

    @Test
    fun inactiveFollowersOpenTheLostListOnlyOnceFollowerDataIsFetched() {
        loginAs("alice", 200)
        val main = start()
        val insight = main.supportFragmentManager.fragments[0] as InsightFragment
        val plate = Plate(9, "inactive_followers", "Inactive followers", 0, "", "free", 1)
        // Before any follower data is fetched, the plate opens nothing.
        insight.toActivity(plate)
        assertNull(shadowOf(main).nextStartedActivity)
        InstNetUtils.isIsFans = true
        insight.toActivity(plate)
        // Once isIsFans is true, the plate opens the lost list with type "last".
        assertEquals("last", shadowOf(main).nextStartedActivity.getStringExtra("type"))
    }

    @Test
    fun signOutZeroesTheCoinsClearsTheUserAndOpensLogin() {
        val main = loggedIn().get()
        main.findViewById<View>(R.id.tv_tab_me).performClick()
        main.findViewById<View>(R.id.bt_sign_out).performClick()
        // Sign-out shows 0 coins, removes the stored user, clears the login and fetch flags and
        // deletes every Datas row, then opens LoginActivity.
        assertEquals("0", main.supportFragmentManager.fragments[3].requireView().text(R.id.tv_coins))
        assertNull(Hawk.get<User>("user"))
        assertEquals(listOf(false, false, 0L), listOf(AppApplication.isLogin(), InstNetUtils.isIsFans, SugarRecord.count<Datas>(Datas::class.java)))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
