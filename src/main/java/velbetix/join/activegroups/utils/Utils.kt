/*
 * Standalone helpers for formatting timestamps, MD5 hashing, AdMob test device ids, an image
 * loading spinner, the clipboard, hiding the keyboard and launching outside apps. Intents go to
 * the Play Store, the share sheet and WhatsApp. The intent helpers call startActivity directly,
 * and openAppReviewIntent is the only one that catches a missing handler, falling back to a web
 * URL. hideKeyboard is also called by the fragment helpers after their transactions.
 */
package velbetix.join.activegroups.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.format.DateFormat
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Locale
import velbetix.join.activegroups.R

class Utils {
    companion object {
        fun calculateDateTimeByMillis(dateTime: Long): String {
            val calendar = Calendar.getInstance(Locale.ENGLISH)
            // The argument is treated as seconds and scaled to milliseconds, so 90 becomes 90000
            // ms, ninety seconds past the epoch.
            calendar.timeInMillis = dateTime * 1000
            return DateFormat.format("dd MMM yyyy 'at' HH:mm:ss a", calendar).toString()
        }

        /**
         * Returns 32 lower-case hex characters, or an empty string if the MD5 algorithm is
         * unavailable.
         */
        fun md5(s: String): String {
            try {
                // Create MD5 Hash
                val digest = MessageDigest.getInstance("MD5")
                digest.update(s.toByteArray())
                val messageDigest = digest.digest()

                // Create Hex String
                val hexString = StringBuffer()
                for (aMessageDigest in messageDigest) {
                    // Masking with 0xFF turns a sign-extended negative byte into 0 to 255, so byte
                    // -1 gives "ff", not "ffffffff".
                    var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                    // Pads one-digit values so every byte takes two characters; for example, 0x0A
                    // becomes "a" and then "0a".
                    while (h.length < 2) h = "0$h"
                    hexString.append(h)
                }
                return hexString.toString()
            } catch (e: NoSuchAlgorithmException) {
            }
            return ""
        }

        fun getAdmobTestDeviceId(context: Context): String{
            // AdMob names a test device by the MD5 of its ANDROID_ID, in upper case.
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // A null ANDROID_ID is hashed as an empty string, and the lower-case hex from md5 is
            // upper-cased.
            return md5(androidId.orEmpty()).uppercase()
        }
    }
}

/**
 * Get Image Load Progress bar
 */
fun getImageLoaderProgress(context: Context) = CircularProgressDrawable(context).apply {
    strokeWidth = 5f
    centerRadius = 30f
    // Started at once so the spinner animates while used as a placeholder; the stroke width and
    // radius are in pixels.
    start()
}

// open the playStore using intent
fun openPlayStoreIntent(context: Context, appUrl: String?) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)))
}

fun openAppReviewIntent(context: Context) {
    // The market scheme opens the store app directly on this app's own listing.
    val url = Uri.parse("market://details?id=${context.packageName}")
    val goToMarket = Intent(Intent.ACTION_VIEW, url)
    // NO_HISTORY drops the store screen from the back stack once left, and NEW_DOCUMENT with
    // MULTIPLE_TASK open it as its own task.
    goToMarket.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
    )
    try {
        context.startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        // Fallback for devices where nothing handles the market scheme, opening the same listing
        // in a browser; this second start is not wrapped in a try.
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=${context.packageName}")
            )
        )

    }
}

// to hide the keyboard
fun AppCompatActivity.hideKeyboard() {
    // Keeps the keyboard hidden for this window from now on, while the lines below close one that
    // is already showing, and only if some view has focus.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    this.currentFocus?.let {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun copyOnClipboard(context: Context, stringToCopy: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val clip = ClipData.newPlainText("coupon", stringToCopy)
    clipboard!!.setPrimaryClip(clip)
    // The message is fixed English text, not a string resource.
    Toast.makeText(context, "Copied Successfully", Toast.LENGTH_SHORT).show()
}

// Share App Url
fun shareAppUrl(context: Context) {
    val sendItemTextIntent = Intent()
    sendItemTextIntent.action = Intent.ACTION_SEND
    sendItemTextIntent.putExtra(
        Intent.EXTRA_TEXT, "Hey , Join Unlimited groups and Add Your groups to invite more :" +
                "\n\n https://play.google.com/store/apps/details?id=${context.packageName}"
    )
    sendItemTextIntent.type = "text/plain"
    // Starts ACTION_SEND without a chooser, so the system picks or asks for a handler.
    context.startActivity(sendItemTextIntent)
}


// Open the group link in WhatsApp or WhatsApp Business, if either is installed
fun shareWhatsApp(appActivity: Activity, groupsUrl: String) {
    val whatsIntent = Intent(Intent.ACTION_VIEW)
    whatsIntent.data =
        Uri.parse(groupsUrl)
    val pm = appActivity.applicationContext.packageManager
    // Lists every activity that can view the group URL, so the loop below can pick a WhatsApp one.
    val resInfos = pm.queryIntentActivities(
        whatsIntent,
        0
    )
    var isWhatsAppInstalled = false
    for (info in resInfos) {
        // The first handler whose package starts with either prefix wins, and the break stops the
        // search there.
        if (info.activityInfo.packageName.startsWith("com.whatsapp") || info.activityInfo.packageName.startsWith("com.w4b")) {
            val componentName =
                ComponentName(
                    info.activityInfo.applicationInfo.packageName,
                    info.activityInfo.name
                )
            whatsIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            whatsIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            // An explicit component sends the intent straight to that activity, skipping any
            // chooser.
            whatsIntent.component = componentName
            isWhatsAppInstalled = true
            break
        }
    }
    if (isWhatsAppInstalled) {
        appActivity.startActivity(whatsIntent)
    } else {
            // Reached when no listed handler belongs to either package, so the user only sees a
            // toast.
            Toast.makeText(
                appActivity,
                appActivity.getString(R.string.share_whatsapp),
                Toast.LENGTH_SHORT
            ).show()
    }
}
