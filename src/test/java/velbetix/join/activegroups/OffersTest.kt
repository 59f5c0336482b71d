/*
 * Tests the offers tab against a store seeded with two coupons. The first test checks that rows
 * show each coupon's fields through their format strings. The second checks that copying a code
 * raises the usage count, fills the clipboard and swaps the interstitial ad, and the third that
 * the terms link opens that coupon's terms dialog. openOffers switches the bottom navigation to
 * Offers and idles so the list has loaded.
 */
package velbetix.join.activegroups

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import velbetix.join.activegroups.app.MainActivity
import velbetix.join.activegroups.fragment.FragmentOffersAndDeals
import velbetix.join.activegroups.modals.CouponItemModal

@RunWith(RobolectricTestRunner::class)
class OffersTest {
    /**
     * c1's usage count of 5 and c2's expiry date are read back through the totalUsages and
     * validTill format strings.
     */
    private val coupons = """{"coupons": {
        "c1": {"title": "Food", "description": "10% off", "coupon_code": "FOOD10", "expiry_date": "31 Dec 2026", "terms": "Once per user.", "couponTotalUsages": 5},
        "c2": {"title": "Delivery", "description": "Free", "coupon_code": "SHIP", "expiry_date": "15 Jan 2027", "terms": "New users only.", "couponTotalUsages": 0}}}"""

    private fun openOffers(): MainActivity {
        val activity = startApp(coupons)
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigationOffers
        idle()
        return activity
    }

    private fun rows(activity: MainActivity) = rows(activity, R.id.offersAndCouponsList)

    @Test
    fun offersTabListsTheCoupons() {
        val activity = openOffers()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is FragmentOffersAndDeals)
        val rows = rows(activity)
        // Rows follow the document order, c1 then c2.
        assertEquals(listOf("Food", "Delivery"), rows.map { it.text(R.id.tvTitle) })
        assertEquals("10% off", rows[0].text(R.id.tvCouponDescription))
        assertEquals("Used 5 times", rows[0].text(R.id.tvCouponUsages))
        assertEquals("Valid till 15 Jan 2027", rows[1].text(R.id.tvEndDate))
    }

    @Test
    fun copyingACodeCountsItCopiesItAndShowsAnInterstitial() {
        val activity = openOffers()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // Keeps the interstitial created with the screen; copying must show it and swap in a newly
        // loaded one.
        val firstAd = fragment.field<InterstitialAd>("mInterstitialAd")

        // Other users used the coupon after this list was loaded.
        FirebaseFirestore.getInstance().collection("coupons").document("c1").update("couponTotalUsages", 9)

        rows(activity)[0].findViewById<View>(R.id.btnCopyCode).performClick()
        idle()

        // The row shows its loaded count plus one (5 + 1 = 6), while the store, changed to 9 in
        // the meantime, ends at 10, so the increment is applied to the stored value.
        assertEquals("Used 6 times", rows(activity)[0].text(R.id.tvCouponUsages))
        assertEquals(10, storedDocuments("coupons").first { it.id == "c1" }.toObject(CouponItemModal::class.java).couponTotalUsages)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard receives the raw coupon code.
        assertEquals("FOOD10", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Copied Successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(firstAd.field("shown"))
        val nextAd = fragment.field<InterstitialAd>("mInterstitialAd")
        // After showing the ad, the fragment holds a different InterstitialAd that is already
        // loaded.
        assertNotSame(firstAd, nextAd)
        assertTrue(nextAd.isLoaded)
    }

    @Test
    fun viewTermsShowsThatCouponsTerms() {
        val activity = openOffers()

        // Row 1 is c2, so the dialog must show c2's terms.
        rows(activity)[1].findViewById<View>(R.id.tvViewTerms).performClick()
        idle()

        // The dialog fragment is added under the tag "terms"; its message sits in the platform's
        // android.R.id.message view.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("terms") as DialogFragment).dialog as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("New users only.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Okay", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }
}
