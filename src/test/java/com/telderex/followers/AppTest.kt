/*
 * Serves as the base for the Robolectric tests. Before each test it starts StandIns and resets its
 * app and inst parts. After each test it clears the app's statics: the login flag, the picked
 * post, the Instagram data and any Dialog held by DialogUtil. The helpers drive the UI by polling:
 * waitUntil runs the main looper until a condition holds or ten seconds pass, and row, await and
 * pages build on it to wait for views to appear.
 */
package com.telderex.followers

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk
import com.telderex.followers.bean.User
import com.telderex.followers.inst.InstNetUtils
import com.telderex.followers.inst.UserData
import com.telderex.followers.utils.DialogUtil
import com.telderex.followers.view.activity.MainActivity
import com.telderex.followers.view.fragment.LikesFragment

import java.time.Duration

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The app against the servers' stand-ins, on a screen tall enough to lay out every row; the app's
 * static state is cleared after each test as a new start would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
abstract class AppTest {
    @Before
    fun startStandIns() {
        StandIns.start()
        StandIns.app.reset()
        StandIns.inst.reset()
    }

    @After
    fun clearStatics() {
        AppApplication.setLogin(false)
        LikesFragment.currPost = null
        InstNetUtils.userCleanData()
        // Reflection nulls every Dialog-typed field on DialogUtil, so a dialog kept from one test
        // is not picked up by the next.
        DialogUtil::class.java.declaredFields.filter { it.type == Dialog::class.java }.forEach {
            it.isAccessible = true
            it.set(DialogUtil, null)
        }
    }

    /** What LoginActivity leaves behind. */
    fun loginAs(username: String, coins: Int) {
        UserData.username = username
        UserData.fansnum = "3"
        UserData.focusnum = "2"
        UserData.postnuml = "4"
        // The User arguments are user id "1", the name, an empty password, the balance and no
        // unlocked plates.
        Hawk.put("user", User("1", username, "", coins, mutableListOf()))
        AppApplication.setLogin(true)
    }

    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()

    /** Runs the main looper, where the servers' replies arrive, until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            // The deadline is checked before each sleep, so a condition that never holds fails
            // after about ten seconds with "timed out" instead of hanging.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    fun pages(fragment: Fragment): List<View> {
        // Waits until there are exactly two child fragments and both have views, matching the
        // two-page pagers these tests open.
        waitUntil { fragment.childFragmentManager.fragments.size == 2 && fragment.childFragmentManager.fragments.all { it.view != null } }
        return fragment.childFragmentManager.fragments.map { it.requireView() }
    }

    fun <T : View> View.await(id: Int): T {
        waitUntil { findViewById<T>(id) != null }
        return findViewById(id)
    }

    fun coins() = Hawk.get<User>("user").coins

    fun RecyclerView.row(position: Int): View {
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        // Only positions that are laid out get a holder, which is why the tests use a tall screen
        // configuration.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
    }
}
