package velbetix.join.activegroups.utils

import android.content.Context
import android.text.format.DateFormat
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Locale

class Utils {
    companion object {
        fun calculateDateTimeByMillis(dateTime: Long): String {
            val calendar = Calendar.getInstance(Locale.ENGLISH)
            // dateTime is in seconds; for example 90 becomes 90000 ms.
            calendar.timeInMillis = dateTime * 1000
            val date =
                DateFormat.format("dd MMM yyyy 'at' HH:mm:ss a", calendar).toString()
            return date
        }

        fun md5(s: String): String {
            try {
                // Create MD5 Hash
                val digest = MessageDigest.getInstance("MD5")
                // toByteArray() encodes as UTF-8.
                digest.update(s.toByteArray())
                val messageDigest = digest.digest()

                // Create Hex String
                val hexString = StringBuffer()
                for (aMessageDigest in messageDigest) {
                    // Masking maps the signed byte to 0..255, so -1 gives "ff", not "ffffffff".
                    var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                    // Pads single digits, e.g. "a" becomes "0a", giving 32 hex characters in all.
                    while (h.length < 2) h = "0$h"
                    hexString.append(h)
                }
                return hexString.toString()
            } catch (e: NoSuchAlgorithmException) {
            }
            // Empty string when MD5 is unavailable.
            return ""
        }

        fun getAdmobTestDeviceId(context: Context): String{
            return ""
        }
    }
}
