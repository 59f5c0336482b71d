/*
 * Exercises the fragment-transaction extension functions in utils against MainActivity, starting
 * from the groups screen that startApp shows. Fragments are tagged with their class's canonical
 * name, which the tests use both to find them and as the back-stack entry name. idle() after each
 * call lets committed transactions run before the state is checked; only popBackStackImmediate is
 * checked without it.
 */
package velbetix.join.activegroups

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velbetix.join.activegroups.fragment.FragmentAllGroups
import velbetix.join.activegroups.fragment.FragmentMore
import velbetix.join.activegroups.fragment.FragmentOffersAndDeals
import velbetix.join.activegroups.utils.addFragment
import velbetix.join.activegroups.utils.clearBackStack
import velbetix.join.activegroups.utils.getCurrentFragment
import velbetix.join.activegroups.utils.hideFragment
import velbetix.join.activegroups.utils.popBack
import velbetix.join.activegroups.utils.popBackStackImmediate
import velbetix.join.activegroups.utils.replaceFragment
import velbetix.join.activegroups.utils.showFragment

@RunWith(RobolectricTestRunner::class)
class FragmentUtilTest {
    private val moreTag = FragmentMore::class.java.canonicalName

    @Test
    fun addFragmentHidesTheCurrentOneSkipsTheOneOnTopAndNamesItsBackStackEntry() {
        val activity = startApp()
        val fragments = activity.supportFragmentManager
        val groups = activity.getCurrentFragment()!!
        val more = FragmentMore()

        // Adding hides the current fragment instead of removing it, and names the back-stack entry
        // with the new fragment's tag.
        activity.addFragment(more, addToBackStack = true)
        idle()
        assertSame(more, fragments.findFragmentByTag(moreTag))
        assertSame(more, activity.getCurrentFragment())
        assertTrue(groups.isHidden)
        assertEquals(moreTag, fragments.getBackStackEntryAt(0).name)

        // A second FragmentMore is skipped while one is already on top, so only one exists
        // afterwards.
        activity.addFragment(FragmentMore())
        idle()
        assertEquals(1, fragments.fragments.count { it is FragmentMore })

        // Popping by name removes more and shows the hidden groups fragment again, with no idle
        // needed.
        activity.popBackStackImmediate(moreTag)
        assertNull(fragments.findFragmentByTag(moreTag))
        assertFalse(groups.isHidden)
    }

    @Test
    fun replaceHideShowPopAndClearDoWhatTheySay() {
        val activity = startApp()
        val fragments = activity.supportFragmentManager

        // replaceFragment removes the groups fragment, so its tag no longer resolves.
        activity.replaceFragment(FragmentMore())
        idle()
        val more = activity.getCurrentFragment()!!
        assertTrue(more is FragmentMore)
        assertNull(fragments.findFragmentByTag(FragmentAllGroups::class.java.canonicalName))

        activity.hideFragment(more)
        idle()
        assertTrue(more.isHidden)
        activity.showFragment(more, null)
        idle()
        assertFalse(more.isHidden)

        activity.addFragment(FragmentOffersAndDeals(), addToBackStack = true)
        idle()
        // popBack undoes only the last added entry, leaving more current.
        activity.popBack()
        idle()
        assertSame(more, activity.getCurrentFragment())

        // clearBackStack leaves the fragment manager holding no fragments at all, more included.
        activity.clearBackStack()
        idle()
        assertTrue(fragments.fragments.isEmpty())
    }
}
