/*
 * Supplies a base fragment whose helpers look up views by id, set their text, state and click
 * listeners, and read their values back, along with permission checks, activity launching, toasts,
 * slide animations and a snackbar. Most lookups search the host activity's whole view tree, so
 * they only work once the fragment's views are attached, while setClick, setViewVisibility,
 * setImageResource and setTextViewText search a root view passed in. Clicks wired by
 * setTouchNClick and setClick all arrive at onClick, which subclasses override.
 */
package velbetix.join.activegroups.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar

import velbetix.join.activegroups.R
import velbetix.join.activegroups.app.MainActivity

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
open class BaseFragment : Fragment() , android.view.View.OnClickListener{
    /**
     * Resolved on first access, not at construction. It needs the fragment to be attached to a
     * MainActivity, because requireActivity and the cast both throw otherwise.
     */
    val mActivity: MainActivity by lazy { requireActivity() as MainActivity }
    /**
     * Duration in milliseconds shared by slideUp and slideDown.
     */
    val STACK_DURATION = 500

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the splash layout by default, so subclasses override this to show their own
        // layout.
        return inflater.inflate(R.layout.activity_splash, container, false)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home (Up) finishes the host activity. Any other item also returns true and is reported
        // as handled.
        when (item!!.getItemId()) {
            android.R.id.home -> {
                getActivity()!!.finish()
                return true
            }
        }
        return true
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun requestPermissionsSafely(permissions: Array<String>, requestCode: Int) {
        // Below Android M nothing is requested, so no permission result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun hasPermission(permission: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                getActivity()!!, permission
            )
        }
        // Below Android M, permissions are granted at install time, so the check reports true.
        return true
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun setTouchNClick(id: Int): View {
        // Searches the activity's whole view tree. If the id is not there yet, the lookup yields
        // nothing and the listener call fails.
        val v = getActivity()!!.findViewById<View>(id)
        v.setOnClickListener(this)
        return v
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun setClick(id: Int, rootView: View): View {
        // Searches the given root, so this works inside onCreateView before the view is attached.
        val v = rootView.findViewById<View>(id)
        v.setOnClickListener(this)
        return v
    }

    fun setViewEnable(id: Int, flag: Boolean) {
        val v = getActivity()!!.findViewById<View>(id)
        v.setEnabled(flag)
    }

    @SuppressLint("NewApi")
    fun setViewVisibility(id: Int, flag: Int, view: View) {
        val v = view.findViewById<View>(id)
        v.setVisibility(flag)
    }

    @SuppressLint("NewApi")
    fun setImageResource(id: Int, resId: Int, view: View) {
        view.findViewById<ImageView>(id).setImageResource(resId)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun setTextViewText(id: Int, text: String, v: View) {
        v.findViewById<TextView>(id).text = text
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun setEditText(id: Int, text: String) {
        getActivity()!!.findViewById<EditText>(id).setText(text)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun setCheckBox(id: Int, checkFlag: Boolean) {
        getActivity()!!.findViewById<CheckBox>(id).isChecked = checkFlag
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun getCheckBoxState(id: Int, checkBoxValue: String): String {
        // Returns the caller's value when checked and an empty string when not, so the result can
        // be appended directly.
        return if (getActivity()!!.findViewById<CheckBox>(id).isChecked) checkBoxValue else ""
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun getEditTextText(id: Int): String {
        val s = getActivity()!!.findViewById<EditText>(id).text.toString()
        var st = 0
        var en = s.length - 1
        var chk = false
        // trims characters <= ' ' from both ends
        while (st <= en) {
            val index = if (!chk) st else en
            val checkCondition = s[index] <= ' '
            if (!chk) {
                if (!checkCondition) {
                    chk = true
                } else {
                    st++
                }
            } else {
                if (!checkCondition) {
                    break
                }
                en--
            }
        }
        // The end index is exclusive, hence en + 1.
        return s.subSequence(st, en + 1).toString()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun getTextViewText(id: Int): String {
        // Uses the same two-phase trim as getEditTextText: it first advances st past leading
        // characters up to ' ', then moves en back past trailing ones.
        val s = getActivity()!!.findViewById<TextView>(id).text.toString()
        var st = 0
        var en = s.length - 1
        var chk = false
        // trims characters <= ' ' from both ends
        while (st <= en) {
            val checkCondition = s[if (!chk) st else en] <= ' '
            if (!chk) {
                if (!checkCondition) {
                    chk = true
                } else {
                    st++
                }
            } else {
                if (!checkCondition) {
                    break
                }
                en--
            }
        }
        return s.subSequence(st, en + 1).toString()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun getButtonText(id: Int): String {
        val btn = getActivity()!!.findViewById<Button>(id)
        return btn.text.toString()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    fun setButtonText(id: Int, text: String) {
        val btn = getActivity()!!.findViewById<Button>(id)
        btn.text = text
    }

    fun replaceButtoImageWith(replaceId: Int, drawable: Int) {
        val btn = getActivity()!!.findViewById<Button>(replaceId)
        btn.setBackgroundResource(drawable)
    }

    fun setButtonSelected(id: Int, flag: Boolean) {
        val btn = getActivity()!!.findViewById<Button>(id)
        btn.setSelected(flag)
    }

    fun isButtonSelected(id: Int): Boolean {
        val btn = getActivity()!!.findViewById<Button>(id)
        return btn.isSelected()
    }

    fun isCheckBoxChecked(id: Int): Boolean {
        val checkBox = getActivity()!!.findViewById<CheckBox>(id)
        return checkBox.isChecked
    }

    override fun onClick(v: View) {
        // No-op here; subclasses override this to handle the clicks wired by setTouchNClick and
        // setClick.
    }

    /**
     * With closeAll, NEW_TASK plus CLEAR_TASK leaves the target as the only activity in its task.
     * With closeCurrent, the passed activity finishes after the launch call.
     */
    fun startActivity(
        activity: Activity,
        targetActivity: Class<*>,
        closeCurrent: Boolean,
        closeAll: Boolean
    ) {
        val intent = Intent(activity, targetActivity)
        if (closeAll) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        if (closeCurrent) activity.finish()
    }
    fun makeToast(message: String) {
        Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show()
    }
    fun slideUp(view: View) {
        // Made visible first so the slide can be seen. The view starts one view-height below its
        // place and moves up to it.
        view.visibility = View.VISIBLE
        val animate = TranslateAnimation(
            0f,  // fromXDelta
            0f,  // toXDelta
            view.height.toFloat(),  // fromYDelta
            0f
        ) // toYDelta
        animate.duration = STACK_DURATION.toLong()
        // fillAfter keeps the end position after the animation stops instead of snapping back.
        animate.fillAfter = true
        view.startAnimation(animate)
    }
    /**
     * Visibility is left unchanged, so the view stays visible while shifted down by its own
     * height.
     */
    fun slideDown(view: View) {
        val animate = TranslateAnimation(
            0f,  // fromXDelta
            0f,  // toXDelta
            0f,  // fromYDelta
            view.height.toFloat()
        ) // toYDelta
        animate.duration = STACK_DURATION.toLong()
        animate.fillAfter = true
        view.startAnimation(animate)
    }
    fun showMessageBarWithBtn(view: View, message: String) {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        // The action button only dismisses the bar. Otherwise it hides after the long duration.
        snackbar.setAction(getString(R.string.okay)) { snackbar.dismiss() }
        snackbar.setActionTextColor(resources.getColor(R.color.colorAccent))
        snackbar.show()
    }
}
