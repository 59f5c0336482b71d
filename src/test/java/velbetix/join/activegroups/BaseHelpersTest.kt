/*
 * Checks the shared helpers of BaseActivity and BaseFragment: reading and writing text by view id
 * with trimming, toasts, a snackbar with an Okay action, the share intent and fragment
 * replacement. formActivity uses the add-group form layout as an activity's content so that its
 * EditTexts and submit button can be found by id. assertSnackbarWithOkay checks the message, taps
 * Okay and advances the looper clock before asserting that the snackbar is gone.
 */
package velbetix.join.activegroups

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import velbetix.join.activegroups.base.BaseActivity
import velbetix.join.activegroups.base.BaseFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseHelpersTest {
    /** A BaseActivity showing the add-group form, which has EditTexts and a button. */
    private fun formActivity(): BaseActivity {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.setContentView(R.layout.dialog_add_group)
        return activity
    }

    /** The snackbar shows [message], and its okay button dismisses it. */
    private fun assertSnackbarWithOkay(activity: BaseActivity, message: String) {
        idle()
        val decor = activity.window.decorView
        assertEquals(message, decor.findViewById<TextView>(R.id.snackbar_text).text.toString())
        val okay = decor.findViewById<TextView>(R.id.snackbar_action)
        assertEquals("Okay", okay.text.toString())
        okay.performClick()
        // The dismissal is animated, so the looper clock is moved forward a second rather than
        // only idled; otherwise the snackbar view may still be attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(decor.findViewById<View>(R.id.snackbar_text))
    }

    @Test
    fun baseActivityHelpers() {
        val activity = formActivity()

        // The getters trim surrounding spaces and newlines, so "  Friends \n" reads back as
        // "Friends" through both the EditText and the TextView getter.
        activity.setEditText(R.id.etName, "  Friends \n")
        assertEquals("Friends", activity.getEditTextText(R.id.etName))
        assertEquals("Friends", activity.getTextViewText(R.id.etName))
        activity.setButtonText(R.id.btnSubmit, "Go")
        assertEquals("Go", activity.getButtonText(R.id.btnSubmit))

        activity.makeToast("Hi")
        assertEquals("Hi", ShadowToast.getTextOfLatestToast())
        activity.showMessageBarWithBtn(activity.findViewById<View>(R.id.etName), "Saved")
        assertSnackbarWithOkay(activity, "Saved")

        activity.openShareIntent()
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=velbetix.join.activegroups"))

        val first = Fragment()
        val second = Fragment()
        // openFragment replaces whatever the container holds: after the second call, second is
        // shown and first is no longer added.
        activity.openFragment(first, android.R.id.content)
        idle()
        activity.openFragment(second, android.R.id.content)
        idle()
        assertSame(second, activity.supportFragmentManager.findFragmentById(android.R.id.content))
        assertTrue(!first.isAdded)
    }

    @Test
    fun baseFragmentHelpers() {
        val activity = formActivity()
        val fragment = BaseFragment()
        // The fragment is added without a view of its own, so its helpers below can only be
        // finding etName through the activity's content.
        activity.supportFragmentManager.beginTransaction().add(fragment, "base").commitNow()

        fragment.setEditText(R.id.etName, " \t Friends  ")
        assertEquals("Friends", fragment.getEditTextText(R.id.etName))
        assertEquals("Friends", fragment.getTextViewText(R.id.etName))
        // Whitespace-only input trims to an empty string, not null.
        fragment.setEditText(R.id.etName, "   ")
        assertEquals("", fragment.getEditTextText(R.id.etName))
        assertEquals("", fragment.getTextViewText(R.id.etName))

        fragment.makeToast("Hi")
        assertEquals("Hi", ShadowToast.getTextOfLatestToast())
        fragment.showMessageBarWithBtn(activity.findViewById(R.id.etName), "Saved")
        assertSnackbarWithOkay(activity, "Saved")
    }
}
