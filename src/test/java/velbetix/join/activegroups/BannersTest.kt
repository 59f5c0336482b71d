/*
 * Tests the banner strip built from the sliders collection and the web view that banners open. The
 * seeded data holds four banners, one for each link case the app treats differently: a store link,
 * an https page, an http page and an empty link. The tests check page content, the visit buttons,
 * auto-advance and its stop when the screen is removed, the click targets, and WebViewActivity's
 * back handling through its history.
 */
package velbetix.join.activegroups

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velbetix.join.activegroups.app.MainActivity
import velbetix.join.activegroups.app.WebViewActivity
import velbetix.join.activegroups.modals.HomeBannerDto

@RunWith(RobolectricTestRunner::class)
class BannersTest {
    /**
     * A store details link; the click test expects it to open as a plain ACTION_VIEW with exactly
     * this Uri, not in the in-app web view.
     */
    private val storeLink = "https://play.google.com/store/apps/details?id=some.app"
    private val sliders = """{"sliders": {
        "s1": {"title": "Store", "description": "An app", "redirectUrl": "$storeLink"},
        "s2": {"title": "Rules", "description": "Read them", "redirectUrl": "https://example.org/rules"},
        "s3": {"title": "Plain", "description": "Not secure", "redirectUrl": "http://example.org/plain"},
        "s4": {"title": "Nothing", "description": "No link", "redirectUrl": ""}}}"""

    private fun pager(activity: MainActivity) = activity.findViewById<ViewPager>(R.id.bannersViewPager)

    /** The page the app's adapter makes for banner [position]. */
    private fun page(activity: MainActivity, position: Int) =
        pager(activity).adapter!!.instantiateItem(pager(activity), position) as View

    @Test
    fun bannersShowAsAdvancingPagesWithTheirIndicator() {
        val activity = startApp(sliders)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.appbar).visibility)
        assertEquals(4, pager(activity).adapter!!.count)
        assertEquals(4, activity.findViewById<TabLayout>(R.id.viewPagerIndicatorTab).tabCount)
        val pages = (0 until 4).map { page(activity, it) }
        assertEquals(listOf("Store", "Rules", "Plain", "Nothing"), pages.map { it.findViewById<TextView>(R.id.adTitleView).text.toString() })
        assertEquals("Read them", pages[1].findViewById<TextView>(R.id.adSubtitleView).text.toString())
        // The visit button is visible only for s1 and s2; the http link s3 and the empty link s4
        // get none.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), pages.map { it.findViewById<View>(R.id.btnVisit).visibility })

        // Waits up to 6 seconds of wall-clock time, idling the main looper every 50 ms so that
        // ticks posted to it run, until the pager leaves page 0.
        val deadline = System.currentTimeMillis() + 6000
        while (pager(activity).currentItem < 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
        assertEquals(1, pager(activity).currentItem)

        // Removing the screen stops the ticks.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Records the position just after removal; if a tick still arrived within the next 3
        // seconds, the later read would differ and the test would fail.
        val position = fragment.field<Int>("bannerPosition")
        Thread.sleep(3000)
        idle()
        assertEquals(position, fragment.field<Int>("bannerPosition"))
    }

    @Test
    fun noBannersHideTheAppBar() {
        // An empty store has no sliders, and the whole app bar holding the strip is gone.
        assertEquals(View.GONE, startApp().findViewById<View>(R.id.appbar).visibility)
    }

    @Test
    fun bannerClickOpensTheStoreOrTheWebViewOrNothing() {
        val activity = startApp(sliders)

        page(activity, 0).performClick()
        // nextStartedActivity consumes the recorded intent, so each later call sees only what the
        // next click started.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse(storeLink), store.data)

        page(activity, 1).performClick()
        val web = shadowOf(activity).nextStartedActivity
        // The https link opens WebViewActivity with the whole HomeBannerDto passed as a
        // Serializable under bannerObj, not just its URL.
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://example.org/rules", (web.getSerializableExtra("bannerObj") as HomeBannerDto).redirectUrl)

        page(activity, 3).performClick()
        // The empty link s4 starts nothing; s3 is not clicked here.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun webViewShowsTheBannerAndGoesBackThroughItsHistory() {
        val banner = HomeBannerDto().apply { title = "Rules"; redirectUrl = "https://example.org/rules" }
        // The intent is built by hand so that WebViewActivity can be tested without a banner
        // click; setClassName makes it explicit despite its VIEW action.
        val intent = Intent(Intent.ACTION_VIEW).setClassName("velbetix.join.activegroups", WebViewActivity::class.java.name)
            .putExtra("bannerObj", banner)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)

        assertEquals("Rules", activity.findViewById<TextView>(R.id.textTitle).text.toString())
        assertEquals("https://example.org/rules", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)

        // The shadow's back flag picks the path: while canGoBack is true, back calls goBack once
        // and the activity stays open; once it is false, back finishes the activity.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // A fresh instance checks that the on-screen back button finishes the activity directly.
        val again = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        again.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(again.isFinishing)
    }
}
