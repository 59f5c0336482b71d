/*
 * Robolectric tests pinning Utils outputs: lowercase hex MD5, the AdMob test device id as the
 * uppercase MD5 of ANDROID_ID, and a date string from seconds since the epoch.
 */
package velbetix.join.activegroups

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velbetix.join.activegroups.utils.Utils
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun md5GivesLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"))
    }

    @Test
    fun admobTestDeviceIdIsTheUpperCaseMd5OfAndroidId() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "abc")

        assertEquals("90DAD17FCFF9DC007EECF3757E79146E", Utils.getAdmobTestDeviceId(context))
    }

    @Test
    fun dateTimeIsFormattedFromSeconds() {
        val zone = TimeZone.getDefault()
        // Fixing the default zone to UTC makes the expected text independent of the host; the
        // finally block restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // 46890 s is 13 h 1 min 30 s past midnight, so 13:01:30 on 1 Jan 1970.
            assertEquals("01 Jan 1970 at 13:01:30 PM", Utils.calculateDateTimeByMillis(46890))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
