/*
 * Robolectric tests of the screens reached from the main activity's Me tab, and of the list, chart
 * and date helpers. The Me-tab tests share meTabClick: it opens the main activity, switches to the
 * Me tab, clicks one row and returns the intent that click started, which each test then launches
 * or inspects. The list test saves rows first, then opens DataListActivity with each start
 * helper's intent and checks the adapter class and row count. The chart and date tests call
 * SuitLines and Utils directly, with no screen around them.
 */
package com.telderex.followers

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.orhanobut.hawk.Hawk
import com.telderex.followers.adapter.DrioDowAdpter
import com.telderex.followers.adapter.GainedAdpter
import com.telderex.followers.adapter.PostsAdapter
import com.telderex.followers.bean.User
import com.telderex.followers.data.Datas
import com.telderex.followers.data.PostData
import com.telderex.followers.suitlines.OnClikeView
import com.telderex.followers.suitlines.SuitLines
import com.telderex.followers.suitlines.XyData
import com.telderex.followers.utils.StartActivityManger
import com.telderex.followers.utils.Utils
import com.telderex.followers.view.activity.ContactUsActivity
import com.telderex.followers.view.activity.DataListActivity
import com.telderex.followers.view.activity.FansActivity
import com.telderex.followers.view.activity.MainActivity
import com.telderex.followers.view.activity.OrderActivity
import com.telderex.followers.view.fragment.CoinsFragment
import com.telderex.followers.view.fragment.OrderFragment

import java.util.TimeZone

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ShellScreensTest : AppTest() {
    /**
     * The tab click comes before the row click. The intent is read from Robolectric's record of
     * started activities, so callers get exactly what the row asked for, extras included.
     */
    private fun meTabClick(id: Int): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_tab_me).performClick()
        main.findViewById<View>(id).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun orderOpensFromMeWithOrdersAndCoinRecordTabs() {
        // A user record in Hawk plus the login flag make the user logged in just for the click.
        // The flag is switched off again before the order screen is built, so it does not stay
        // set.
        Hawk.put("user", User("1", "alice", "", 0, mutableListOf()))
        AppApplication.setLogin(true)
        val intent = meTabClick(R.id.rl_order)
        AppApplication.setLogin(false)
        val order = Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
        val pager = order.findViewById<ViewPager>(R.id.vp_order)
        // instantiateItem asks the pager adapter for the page at each index, so page 0 must be
        // OrderFragment and page 1 CoinsFragment.
        assertEquals(listOf(OrderFragment::class, CoinsFragment::class), (0..1).map { pager.adapter!!.instantiateItem(pager, it)::class })
        val tabs = order.findViewById<android.view.ViewGroup>(R.id.stl_order)
        // The tab strip's children are its tabs in title order, so their texts are the titles the
        // screen passed in.
        assertEquals(listOf("Orders", "Coin records"), (0..1).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // Clicking the second tab must move the pager to page 1.
        tabs.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun contactUsShowsTheAddress() {
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java, meTabClick(R.id.rl_contact_us)).setup().get()
        assertEquals(contact.getString(R.string.contact_address), contact.findViewById<TextView>(R.id.tv_contact).text.toString())
    }

    @Test
    fun inviteSharesTheStoreLink() {
        // The invite row is expected to start a chooser that wraps an ACTION_SEND intent under
        // EXTRA_INTENT. The wrapped intent's text must carry the expected id= parameter.
        val chooser = meTabClick(R.id.rl_invite)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=com.instanalyzer.likes.followers"))
    }

    @Test
    fun eachPlateListOpensWithItsAdapterAndStoredRows() {
        // These rows are saved before any screen opens: one post, three FOLLOWERS rows (marked
        // GAINED, LOST and unmarked) and one FOLLOWING row. The row counts expected below rest on
        // this mix.
        PostData("", "video", 1, 2, 3, "https://www.instagram.com/p/a/", "a", "2026-12-01").save()
        Datas("bob", "Bob", "", Datas.FOLLOWERS, Datas.GAINED).save()
        Datas("carl", "Carl", "", Datas.FOLLOWERS, Datas.LOST).save()
        Datas("dan", "Dan", "", Datas.FOLLOWERS, "").save()
        Datas("eve", "Eve", "", Datas.FOLLOWING, "").save()
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        // open runs one start helper against a plain activity and returns the intent it started,
        // so each helper can be checked without opening its target.
        fun open(start: () -> Unit): Intent {
            start()
            return shadowOf(context).nextStartedActivity
        }
        val fans = open { StartActivityManger.startFans(context, "Fans") }
        // Fans goes to FansActivity, and the title passed in comes back as the type extra.
        assertEquals(FansActivity::class.java.name to "Fans", fans.component!!.className to fans.getStringExtra("type"))
        // Each intent maps to the adapter class and row count expected for it. For example, data
        // expects DrioDowAdpter with 2 rows and other the same adapter with 1 row. Intent does not
        // override equals, so the five intents stay five separate keys.
        val lists = mapOf(
            open { StartActivityManger.startPost(context, "post") } to (PostsAdapter::class to 1),
            open { StartActivityManger.startGained(context, "gained") } to (GainedAdpter::class to 1),
            open { StartActivityManger.startGained(context, "last") } to (GainedAdpter::class to 1),
            open { StartActivityManger.startData(context, "data") } to (DrioDowAdpter::class to 2),
            open { StartActivityManger.startData(context, "other") } to (DrioDowAdpter::class to 1)
        )
        lists.forEach { (intent, expected) ->
            val screen = Robolectric.buildActivity(DataListActivity::class.java, intent).setup().get()
            val adapter = screen.findViewById<RecyclerView>(R.id.rv_data).adapter!!
            assertEquals(expected, adapter::class to adapter.itemCount)
        }
    }

    @Test
    fun chartTapReportsThePointTheDayOrNothing() {
        val chart = SuitLines(RuntimeEnvironment.getApplication(), null)
        val day = { likes: Int, comments: Int, views: Int -> listOf(likes, comments, views) }
        // Day 0 is likes 10, comments 0, views 5; day 1 is likes 4, comments 8, views 0.
        val days = listOf(day(10, 0, 5), day(4, 8, 0))
        // update gets one list per series, built by taking component s of each day. So series 0 is
        // likes [10, 4], series 1 is comments [0, 8] and series 2 is views [5, 0]. The 10 passed
        // last is the scale top that yOf divides by.
        chart.update(ArrayList((0..2).map { s -> ArrayList(days.map { XyData("d", it[s], 0, "#000000") }) }), 10)
        chart.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        chart.layout(0, 0, 300, 200)
        var tapped = ""
        chart.setOnClikeView(object : OnClikeView {
            override fun onClick(type: String, x: Float, y: Float, page: Int) {
                tapped = "$type$page"
            }
        })
        // The expected positions assume a 24 dp inset on every side, turned into pixels with the
        // display density.
        val pad = 24 * chart.resources.displayMetrics.density
        fun tap(x: Float, y: Float): String {
            val time = SystemClock.uptimeMillis()
            // Only ACTION_UP is sent. The returned text is whatever the listener last stored, so a
            // tap that fires no callback would repeat the previous answer.
            chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
            return tapped
        }
        // yOf maps a value to a pixel height, with 0 at the bottom inset and 10 at the top inset.
        // With inset p, value 5 lies at 200 - p - 0.5 * (200 - 2p) = 100, the middle.
        val yOf = { value: Int -> 200 - pad - value / 10f * (200 - 2 * pad) }
        // Day 0 sits at the left inset and day 1 at the right inset. A tap at likes 10 on day 0
        // must report like0, and one at comments 8 on day 1 must report comm1.
        assertEquals("like0", tap(pad, yOf(10)))
        assertEquals("comm1", tap(300 - pad, yOf(8)))
        assertEquals("views0", tap(pad, yOf(5)))
        // Height 6 on day 1 matches none of its points (4, 8, 0), and the test expects all1. A tap
        // midway across, between the days, expects nul with page 0.
        assertEquals("all1", tap(300 - pad, yOf(6)))
        assertEquals("nul0", tap(150f, yOf(5)))
    }

    @Test
    fun dateTextsOfUtils() {
        // The default time zone is set to UTC for the conversions and restored in finally, so it
        // comes back even when an assertion fails.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val seconds = 1765500000L // 2025-12-12 00:40 UTC
            // stampToDate and stampToDay take seconds, while the two comment formats take
            // milliseconds, hence seconds * 1000.
            assertEquals("2025-12-12", Utils.stampToDate(seconds))
            assertEquals("12", Utils.stampToDay(seconds))
            assertEquals("12/12", Utils.stampToCommettime(seconds * 1000))
            assertEquals("Dec 12, 2025", Utils.stampToCommet(seconds * 1000))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
