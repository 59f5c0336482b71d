/*
 * Tests the groups tab against a store seeded with three groups and an FcmSendEndpoint whose
 * received requests can be read back. Before each test the fcm.endpoint property is pointed at
 * that endpoint, and after each test the endpoint is stopped. The tests cover the launch state
 * (tab, topic subscription and ads), the list order, joining with and without an app that handles
 * the link, the add-group form's checks and store write, and the notification sent after adding.
 */
package velbetix.join.activegroups

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import fcm.FcmSendEndpoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import org.robolectric.shadows.ShadowToast
import velbetix.join.activegroups.app.MainActivity
import velbetix.join.activegroups.fragment.FragmentAllGroups
import velbetix.join.activegroups.modals.GroupItemModal
import velbetix.join.activegroups.utils.Utils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    /**
     * The dateTime values 3000, 2000 and 1000 give the expected order New, Bad link, Old; Bad
     * link's URL is not a chat.whatsapp.com link, and the app refuses it.
     */
    private val groups = """{"groups": {
        "old": {"groupId": "old", "groupTitle": "Old group", "groupLink": "https://chat.whatsapp.com/Old", "clicksCount": 7, "dateTime": 1000},
        "new": {"groupId": "new", "groupTitle": "New group", "groupLink": "https://chat.whatsapp.com/New", "clicksCount": 2, "dateTime": 3000},
        "bad": {"groupId": "bad", "groupTitle": "Bad link", "groupLink": "https://example.org/Bad", "clicksCount": 0, "dateTime": 2000}}}"""

    private val endpoint = FcmSendEndpoint()

    @Before
    fun pointNotificationsAtStandIn() {
        // Set before each test because MyNotificationService reads this property on every send;
        // without it, requests would go to FCM's default URL.
        System.setProperty("fcm.endpoint", endpoint.url())
    }

    @After
    fun stopEndpoint() = endpoint.stop()

    private fun rows(activity: MainActivity) = rows(activity, R.id.groupsList)

    @Test
    fun launchShowsGroupsTabSubscribesAndRequestsAds() {
        val activity = startApp()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is FragmentAllGroups)
        val menu = activity.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertEquals(listOf("Groups", "Offers", "More"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue(menu.findItem(R.id.navigationGroups).isChecked)
        // Reads FirebaseMessaging's private topics set to check that the launch subscribed to
        // active_app_all.
        assertTrue(FirebaseMessaging.getInstance().field<Set<String>>("topics").contains("active_app_all"))
        val request = activity.findViewById<AdView>(R.id.adView).field<AdRequest>("request")
        // The banner ad's request lists exactly this device's test id.
        assertEquals(listOf(Utils.getAdmobTestDeviceId(activity)), request.field<List<String>>("testDevices"))
        val interstitial = activity.field<InterstitialAd>("mInterstitialAd")
        assertEquals(activity.getString(R.string.intertial_ad_unit), interstitial.adUnitId)
        // The launch interstitial, built for the intertial_ad_unit unit, has already been shown by
        // the time startApp returns.
        assertTrue(interstitial.field("shown"))
    }

    @Test
    fun groupsAreListedNewestFirstWithTheirClicks() {
        val rows = rows(startApp(groups))

        assertEquals(listOf("New group", "Bad link", "Old group"), rows.map { it.text(R.id.textGroupTitle) })
        // The click counts follow the same order: 2, 0, 7.
        assertEquals(listOf("2 clicks to join", "0 clicks to join", "7 clicks to join"), rows.map { it.text(R.id.textClickCount) })
    }

    @Test
    fun joiningCountsTheClickAndOpensWhatsApp() {
        val activity = startApp(groups)
        // Registers an activity for this exact VIEW intent, so the package manager reports a
        // handler for the Old link only.
        val whatsApp = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.whatsapp"
                name = "com.whatsapp.Main"
                applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp" }
            }
        }
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.whatsapp.com/Old")), whatsApp)

        // Other users joined after this list was loaded.
        FirebaseFirestore.getInstance().collection("groups").document("old").update("clicksCount", 10)

        // Row 2 is Old group because of the newest-first order.
        rows(activity)[2].findViewById<View>(R.id.btnJoinGroup).performClick()
        idle()

        // The row shows its loaded count plus one (7 + 1 = 8), while the store, changed to 10 in
        // the meantime, ends at 11, so the increment is applied to the stored value rather than
        // copied from the row.
        assertEquals("8 clicks to join", rows(activity)[2].text(R.id.textClickCount))
        assertEquals(11L, storedDocuments("groups").first { it.id == "old" }.toObject(GroupItemModal::class.java).clicksCount)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.whatsapp", started.component!!.packageName)
        assertEquals(Uri.parse("https://chat.whatsapp.com/Old"), started.data)
    }

    @Test
    fun joiningWithoutWhatsAppOrWithABadLinkOnlyToasts() {
        val activity = startApp(groups)

        // Row 0 is New group, whose valid link has no registered handler; row 1 is Bad link,
        // refused with its own toast.
        rows(activity)[0].findViewById<View>(R.id.btnJoinGroup).performClick()
        assertEquals(activity.getString(R.string.share_whatsapp), ShadowToast.getTextOfLatestToast())
        rows(activity)[1].findViewById<View>(R.id.btnJoinGroup).performClick()
        assertEquals("Group Link is not valid", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun openAddDialog(activity: MainActivity): Dialog {
        activity.findViewById<View>(R.id.btnAddGroup).performClick()
        // ShadowDialog returns the most recently shown dialog, which is the one the add button
        // just opened.
        return ShadowDialog.getLatestDialog()
    }

    private fun submit(dialog: Dialog, name: String, link: String) {
        dialog.findViewById<EditText>(R.id.etName).setText(name)
        dialog.findViewById<EditText>(R.id.etGroupUrl).setText(link)
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        idle()
    }

    @Test
    fun addingAGroupChecksTheFormStoresItAndReloadsTheList() {
        val activity = startApp(groups)
        val dialog = openAddDialog(activity)

        // A blank name gives nameInvalid; an empty link or a link that is not a chat.whatsapp.com
        // link gives invalidGroupLink. After each refusal the dialog stays open and nothing is
        // stored.
        submit(dialog, " ", "https://chat.whatsapp.com/Mine")
        assertEquals(activity.getString(R.string.nameInvalid), ShadowToast.getTextOfLatestToast())
        submit(dialog, "Mine", "")
        assertEquals(activity.getString(R.string.invalidGroupLink), ShadowToast.getTextOfLatestToast())
        // Reset so that the next assertion cannot pass on the toast left by the previous submit.
        ShadowToast.reset()
        submit(dialog, "Mine", "https://t.me/Mine")
        assertEquals(activity.getString(R.string.invalidGroupLink), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals(3, storedDocuments("groups").size)

        // Spaces around both fields are trimmed before the group is stored.
        submit(dialog, " Mine ", " https://chat.whatsapp.com/Mine ")

        assertFalse(dialog.isShowing)
        val stored = storedDocuments("groups").map { it.toObject(GroupItemModal::class.java) }.single { it.groupTitle == "Mine" }
        assertEquals(20, stored.groupId!!.length)
        assertEquals("https://chat.whatsapp.com/Mine", stored.groupLink)
        // dateTime is above 3000, the newest seeded value, so the new group sorts first in the
        // reloaded list.
        assertTrue(stored.dateTime > 3000)
        assertEquals("Mine", rows(activity)[0].text(R.id.textGroupTitle))
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        val interstitial = fragment.field<InterstitialAd>("mInterstitialAd")
        assertTrue(interstitial.isLoaded)
        // After a successful add, the fragment's interstitial is loaded at once and is shown once
        // 2 seconds of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(interstitial.field("shown"))
    }

    @Test
    fun addingAGroupNotifiesEveryUserEvenAfterLeavingTheScreen() {
        val activity = startApp()
        val dialog = openAddDialog(activity)
        dialog.findViewById<EditText>(R.id.etName).setText("Mine")
        dialog.findViewById<EditText>(R.id.etGroupUrl).setText("https://chat.whatsapp.com/Mine")
        // Submitted without idling, so the store write is still pending when the fragment is
        // removed below.
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        // The user leaves the screen before the store answers.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        idle()

        // The notification goes out over HTTP from a background task, so the test polls real time,
        // for up to 5 seconds, and then expects exactly one request.
        val deadline = System.currentTimeMillis() + 5000
        while (endpoint.received().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val request = endpoint.received().single()
        assertEquals("/topics/active_app_all", request.getString("to"))
        // Only the part "New Group " plus the name and a trailing space is checked; the rest of
        // the body may vary.
        assertTrue(request.getJSONObject("notification").getString("body").contains("New Group Mine "))
    }
}
