/*
 * Tests the More tab's share and review buttons after switching the bottom navigation to it.
 * handle registers an activity for one exact VIEW link, so the package manager reports that an app
 * can open that link.
 */
package velbetix.join.activegroups

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbetix.join.activegroups.app.MainActivity

@RunWith(RobolectricTestRunner::class)
class MoreTest {
    private fun openMore(): MainActivity {
        val activity = startApp()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigationMore
        idle()
        return activity
    }

    private fun handle(activity: MainActivity, link: String) {
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "store.Main" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), handler)
    }

    @Test
    fun shareAppSendsTheStoreLink() {
        val activity = openMore()

        activity.findViewById<View>(R.id.btnShareApp).performClick()

        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        // The shared text ends with this package's https store details link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=velbetix.join.activegroups"))
    }

    @Test
    fun writeAReviewOpensTheMarketElseTheWebPage() {
        val activity = openMore()
        // With this on, starting an intent that nothing resolves throws instead of being recorded,
        // and that failure is what makes the review button fall back.
        shadowOf(activity.application).checkActivities(true)
        val web = "http://play.google.com/store/apps/details?id=velbetix.join.activegroups"
        handle(activity, web)

        // Only the http page resolves at this point, so the market link fails and the web link is
        // started instead.
        activity.findViewById<View>(R.id.btnWriteAReview).performClick()
        assertEquals(Uri.parse(web), shadowOf(activity).nextStartedActivity.data)

        // Once the market link also resolves, it is used instead of the web page.
        handle(activity, "market://details?id=velbetix.join.activegroups")
        activity.findViewById<View>(R.id.btnWriteAReview).performClick()
        assertEquals(Uri.parse("market://details?id=velbetix.join.activegroups"), shadowOf(activity).nextStartedActivity.data)
    }
}
