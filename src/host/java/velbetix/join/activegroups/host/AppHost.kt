/*
 * Runs the app once under Robolectric and prints what its first screen shows, as a command-line
 * program rather than a test suite. main hands the class to JUnitCore, which runs start. start
 * builds MainActivity through create, start and resume, and drains the main looper so that queued
 * work can finish. It then reads the selected bottom-navigation tab, each laid-out group row's
 * title and click count, and whether the banner strip is visible. The exit code is 0 only when
 * start ran without a failure.
 */
package velbetix.join.activegroups.host

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbetix.join.activegroups.R
import velbetix.join.activegroups.app.MainActivity
import kotlin.system.exitProcess

/**
 * The app's host: Robolectric starts MainActivity as a device would, the main looper runs, and
 * what the screen shows is printed. Started by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        println("Tab: " + navigation.menu.findItem(navigation.selectedItemId).title)
        val groups = activity.findViewById<RecyclerView>(R.id.groupsList)
        // childCount counts only the rows the RecyclerView has laid out, so rows beyond that are
        // not printed, and an empty list prints no rows at all.
        for (i in 0 until groups.childCount) {
            val row = groups.getChildAt(i)
            println("  " + row.findViewById<TextView>(R.id.textGroupTitle).text +
                    " | " + row.findViewById<TextView>(R.id.textClickCount).text)
        }
        val banners = activity.findViewById<View>(R.id.appbar)
        println("Banner strip: " + if (banners.visibility == View.VISIBLE) "shown" else "gone")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppHost::class.java)
            // runClasses attaches no text listener, so failures are reported only through these
            // stack traces on stderr.
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
