/*
 * Stand-in for the phone: starts the servers' stand-ins and the app's launcher screen under
 * Robolectric, logs in as the account named by -Dlogin (if any) the way a person would, prints the
 * texts the screen shows and writes a screenshot to target/main-screen.png.
 * Run: mvn -q test-compile exec:exec@app [-Dlogin=alice]
 */
package com.telderex.followers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.telderex.followers.view.activity.LoginActivity
import com.telderex.followers.view.activity.MainActivity

import java.io.File
import java.io.FileOutputStream

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        StandIns.start()
        val result = JUnitCore.runClasses(AppStart::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class AppStart {
    @Test
    fun start() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        val activity = controller.get()
        idle()
        val login = System.getProperty("login").orEmpty()
        if (login.isNotEmpty()) {
            activity.findViewById<View>(R.id.rl_user_info).performClick()
            val screen = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            screen.findViewById<EditText>(R.id.et_username).setText(login)
            screen.findViewById<View>(R.id.bt_login).performClick()
            idle()
            controller.pause().resume()
            idle()
        }
        val root = activity.window.decorView
        println("MAIN SCREEN SHOWS:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/main-screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT: ${file.absolutePath}")
    }

    /** Replies of the servers arrive on other threads and are handed to the main looper. */
    private fun idle() {
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
