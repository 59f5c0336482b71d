/*
 * Shared base for the app's activities. It registers itself as the click and touch listener for
 * views looked up by id, and it offers small helpers to read and write view text, selection and
 * visibility, check permissions, start activities, swap fragments, animate panels, and show
 * toasts, snackbars and a share sheet. Its onCreate sets the splash layout, which subclasses
 * replace by calling setContentView after super.onCreate. Each id-based helper calls findViewById
 * afresh, so it must run after a layout containing that id is set.
 */
package velbetix.join.activegroups.base

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import velbetix.join.activegroups.R

open class BaseActivity : AppCompatActivity(), View.OnClickListener, View.OnTouchListener {

    var CHAT_REFRESH_TIME = 5000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }


    @TargetApi(23)
    fun requestPermissionsSafely(permissions: Array<String>, requestCode: Int) {
        // Below API 23 nothing is requested, since runtime permissions do not exist there and
        // hasPermission already reports them granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }


    @TargetApi(23)
    fun hasPermission(permission: String): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    fun setTouchNClick(id: Int): View {
        val v = findViewById<View>(id)
        // Only the click listener is registered; the returned view lets callers keep a reference.
        v.setOnClickListener(this)
        return v
    }

    /**
     * Empty default, so views passed to setClick or setTouchNClick do nothing until a subclass
     * overrides this.
     */
    override fun onClick(v: View) {

    }

    fun setClick(id: Int): View {
        val v = findViewById<View>(id)
        v.setOnClickListener(this)
        return v
    }

    fun setTouch(id: Int): View {
        val v = findViewById<View>(id)
        v.setOnTouchListener(this)
        return v
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed, so the view's own click and other handling
        // still run.
        return false
    }

    fun setViewSelected(id: Int, status: Boolean) {
        val v = findViewById<View>(id)
        v.isSelected = status
    }

    fun setViewVisibility(id: Int, status: Int) {
        val v = findViewById<View>(id)
        v.setVisibility(status)
    }

    fun setTransfMethodPassword(id: Int) {
        val v = findViewById<EditText>(id)
        v.transformationMethod = PasswordTransformationMethod()
    }

    fun setTransfMethodText(id: Int) {
        val v = findViewById<EditText>(id)
        v.transformationMethod = null
    }

    fun setTextViewText(id: Int, text: String) {
        findViewById<TextView>(id).text = text
    }

    fun setEditText(id: Int, text: String) {
        findViewById<EditText>(id).setText(text)
    }

    fun getEditTextText(id: Int): String {
        // Trims leading and trailing characters whose code is at most a space, which also strips
        // tabs, newlines and other control characters; "  ab\n" becomes "ab".
        return findViewById<EditText>(id).text.toString().trim { it <= ' ' }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun setCheckBox(id: Int, checkFlag: Boolean) {
        findViewById<CheckBox>(id).isChecked = checkFlag
    }

    fun getTextViewText(id: Int): String {
        return findViewById<TextView>(id).text.toString().trim { it <= ' ' }
    }

    fun getButtonText(id: Int): String {
        return findViewById<Button>(id).text.toString()
    }

    fun setButtonText(id: Int, text: String) {
        findViewById<Button>(id).text = text
    }

    fun replaceButtoImageWith(replaceId: Int, replacableImage: Int) {
        val v = findViewById<View>(replaceId)
        v.setBackgroundResource(replacableImage)
    }

    fun setButtonSelected(id: Int, status: Boolean) {
        val v = findViewById<View>(id)
        v.isSelected = status
    }

    fun isButtonSelected(id: Int): Boolean {
        val v = findViewById<View>(id)
        return v.isSelected
    }

    fun startActivity(
        currentActivity: Activity,
        targetActivity: Class<*>,
        finish: Boolean,
        newTask: Boolean
    ) {
        val intent = Intent(currentActivity, targetActivity)
        if (newTask) {
            // CLEAR_TASK with NEW_TASK makes the target the only activity in its task, so back
            // leaves the app rather than returning to currentActivity.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        currentActivity.startActivity(intent)
        if (finish)
            currentActivity.finish()
    }

    fun makeToast(msg: String) {
        val toast = Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    fun openFragment(fragment: Fragment?, containerId: Int) {
        if (fragment == null) return
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // The inclusive pop of the whole stack is queued before this commit, so once both run the
        // back stack holds only this one replacement.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        ft.replace(containerId, fragment)
        ft.addToBackStack(null)
        ft.commit()
    }


    fun slideUp(viewId: Int) {

        val v = findViewById<View>(viewId)
        v.visibility = View.VISIBLE
        // Translates from the view's own height below its resting place up to zero; if the view
        // has not been laid out, its height is 0 and nothing visibly moves.
        val animate = TranslateAnimation(
            0f,  // fromXDelta
            0f,  // toXDelta
            v.height.toFloat(),  // fromYDelta
            0f
        )                // toYDelta
        animate.duration = 500
        // fillAfter keeps the view drawn at the animation's end position after the 500 ms run.
        animate.fillAfter = true
        v.startAnimation(animate)
    }

    fun slideDown(viewId: Int) {
        val v = findViewById<View>(viewId)
        // The view is hidden before it slides from its resting position down by its own height.
        v.visibility = View.GONE
        val animate = TranslateAnimation(
            0f,  // fromXDelta
            0f,  // toXDelta
            0f,  // fromYDelta
            v.height.toFloat()
        )  // toYDelta
        animate.duration = 500
        animate.fillAfter = true
        v.startAnimation(animate)
    }

    fun showMessageBar(view: View, message: String) {
        val snackbar = Snackbar
            .make(view, message, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    fun showMessageBarWithBtn(view: View, message: String) {
        // The message is placed inside an HTML font tag, so any markup in it is interpreted rather
        // than shown literally.
        val snackbar = Snackbar
            .make(view, HtmlCompat.fromHtml("<font color=#ffffff>$message</font>", HtmlCompat.FROM_HTML_MODE_LEGACY), Snackbar.LENGTH_LONG)
        snackbar.setAction(getString(R.string.okay), object : View.OnClickListener {
            override fun onClick(view: View?) {
                snackbar.dismiss()
            }
        })

        snackbar.setActionTextColor(resources.getColor(R.color.colorAccent))
        // setTextColor then sets the message view's own color to white as well.
        setTextColor(snackbar, Color.WHITE)
        snackbar.show()
    }

    fun setTextColor(snackbar: Snackbar, color: Int): Snackbar {
        val sbView = snackbar.view
        // R.id.snackbar_text is the Material Snackbar's message view id; the same Snackbar is
        // returned so that calls can be chained.
        val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(color)
        return snackbar
    }

    fun openShareIntent() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Hey check out This app at: https://play.google.com/store/apps/details?id=" + getPackageName()
        )
        shareIntent.type = "text/plain"
        // Sends plain text with a store link built from this app's package name, without wrapping
        // the intent in a chooser.
        startActivity(shareIntent)
    }
}
