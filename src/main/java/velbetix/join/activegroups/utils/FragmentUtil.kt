/*
 * Extension functions on AppCompatActivity that add, replace, show, hide and pop fragments in one
 * container, each change built and committed inside inTransaction. pushFragment does the core
 * work, and addFragment and replaceFragment only choose its add or replace mode. Every fragment
 * pushed here is tagged with its class's canonical name, and its back stack entry gets the same
 * name. Both the ignoreIfCurrent check and popBackStackImmediate(name) depend on that naming.
 * pushFragment, showFragment and popBack also call hideKeyboard from Utils.
 */
package velbetix.join.activegroups.utils

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import velbetix.join.activegroups.R
import velbetix.join.activegroups.base.BaseActivity

/**
 * Default container for every helper here, so an activity that uses the defaults needs a view with
 * this id in its layout.
 */
val mFragmentContainerId = R.id.fragmentContainer

//region FragmentTransactions
fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    // commit() only schedules the transaction, so callers must not expect the fragment to be
    // attached when this returns; func must return the transaction, which the FragmentTransaction
    // builder calls do.
    beginTransaction().func().commit()
}
//endregion

//region FragmentPush
/**
 * Using [mFragmentContainerId] container by default
 */
fun AppCompatActivity.pushFragment(
    fragment: Fragment,
    addToBackStack: Boolean = false,
    ignoreIfCurrent: Boolean,
    justAdd: Boolean = true,
    animationType: AnimationType?,
    @IdRes fragmentContainerId: Int = mFragmentContainerId
) {
    // Read before the transaction is built, so the fragment hidden below is the one on top at call
    // time.
    val currentFragment = supportFragmentManager.findFragmentById(fragmentContainerId)
    val baseActivity: BaseActivity? = if (this is BaseActivity) {
        this
    } else {
        null
    }

    // Matches only because fragments pushed here carry their canonical class name as tag; for
    // example, pushing a second HomeFragment while a HomeFragment tagged this way is on top
    // returns early, without any transaction or keyboard hiding.
    val isTheTopFragment = (ignoreIfCurrent && currentFragment != null
            && fragment.javaClass.canonicalName.equals(currentFragment.tag))
    if (isTheTopFragment) {
        return
    }
    supportFragmentManager.inTransaction {
        // A null animationType adds no animation, and none reaches the empty else branch with the
        // same result.
        animationType?.let {
            when (it) {
                AnimationType.fadeInfadeOut -> {
                    // The four arguments are enter, exit, pop-enter and pop-exit; they must be set
                    // before add or replace, because they apply only to operations added after
                    // them.
                    this.setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
                AnimationType.rightInLeftOut -> {
                    this.setCustomAnimations(
                        R.anim.right_in,
                        R.anim.zoom_exit,
                        R.anim.zoom_enter,
                        R.anim.left_out
                    )
                }
                AnimationType.leftInfadeOut -> {
                    this.setCustomAnimations(
                        R.anim.left_in,
                        R.anim.left_out,
                        R.anim.right_in,
                        R.anim.right_out
                    )
                }
                else -> {
                }
            }
        }
        // With add, the old fragment stays attached under the new one and is only made invisible,
        // so it keeps its state and comes back when the entry is popped.
        if (currentFragment != null) {
            hide(currentFragment)
        }
        if (addToBackStack) {
            // The entry name matches the tag, so popBackStackImmediate with this class's canonical
            // name can unwind back to and through it.
            addToBackStack(fragment.javaClass.canonicalName)
        }
        // add stacks the new fragment over those already in the container, while replace removes
        // every fragment in that container first.
        if (justAdd) {
            add(
                fragmentContainerId,
                fragment,
                fragment.javaClass.canonicalName
            )
        } else {
            replace(
                fragmentContainerId,
                fragment,
                fragment.javaClass.canonicalName
            )
        }
    }
    // Runs at once, before the scheduled transaction has run.
    hideKeyboard()
}

/**
 * hides the passed fragment VIEW without touching the backStack
 */
fun AppCompatActivity.hideFragment(fragment: Fragment?, animationType: AnimationType = AnimationType.fadeInfadeOut,) {
    // A null fragment makes this a no-op, so callers can pass findFragmentByTag results directly.
    if (fragment == null) {
        return
    }
    // Defaults to fade, unlike addFragment and replaceFragment, which default to no animation.
    supportFragmentManager.inTransaction {
        when (animationType) {
            AnimationType.fadeInfadeOut -> {
                this.setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
            AnimationType.rightInLeftOut -> {
                this.setCustomAnimations(
                    R.anim.right_in,
                    R.anim.zoom_exit,
                    R.anim.zoom_enter,
                    R.anim.left_out
                )
            }
            AnimationType.leftInfadeOut -> {
                this.setCustomAnimations(
                    R.anim.left_in,
                    R.anim.left_out,
                    R.anim.right_in,
                    R.anim.right_out
                )
            }
            else -> {
            }
        }
        // The fragment stays added and keeps its state; showFragment reverses this.
        hide(fragment)
    }
}

/**
 * shows the passed fragment VIEW without touching the backStack
 */
fun AppCompatActivity.showFragment(fragment: Fragment?, animationType: AnimationType?) {
    // Null is ignored here too, and the keyboard is not hidden in that case.
    if (fragment == null) {
        return
    }
    supportFragmentManager.inTransaction {
        animationType?.let {
            when (it) {
                AnimationType.fadeInfadeOut -> {
                    this.setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
                AnimationType.rightInLeftOut -> {
                    this.setCustomAnimations(
                        R.anim.right_in,
                        R.anim.zoom_exit,
                        R.anim.zoom_enter,
                        R.anim.left_out
                    )
                }
                AnimationType.leftInfadeOut -> {
                    this.setCustomAnimations(
                        R.anim.left_in,
                        R.anim.left_out,
                        R.anim.right_in,
                        R.anim.right_out
                    )
                }
                else -> {
                }
            }
        }

        show(fragment)
    }
    hideKeyboard()
}

/**
 * adds the passed fragment VIEW on top of the current one (which gets hidden),
 * optionally adding it to the backStack
 */
fun AppCompatActivity.addFragment(
    fragment: Fragment,
    addToBackStack: Boolean = false,
    ignoreIfCurrent: Boolean = true,
    animationType: AnimationType = AnimationType.none
) {
    // Always uses add mode; ignoreIfCurrent defaults to true here, so re-adding the fragment
    // already on top does nothing.
    pushFragment(fragment, addToBackStack, ignoreIfCurrent, true, animationType = animationType)
}

/**
 * takes the current fragment VIEW and replaces it with the passed one without adding it to the backStack
 */
fun AppCompatActivity.replaceFragment(
    fragment: Fragment,
    ignoreIfCurrent: Boolean = true,
    animationType: AnimationType = AnimationType.none
) {
    // Passes false for the back stack, so Back cannot return to the replaced fragment.
    pushFragment(fragment, false, ignoreIfCurrent, false, animationType)
}
//endregion

fun AppCompatActivity.clearBackStack() {
    // Clear All Stacks
    supportFragmentManager.popBackStackImmediate(
        null,
        FragmentManager.POP_BACK_STACK_INCLUSIVE
    )

    //remove all held fragments
    val fragmentManager: FragmentManager = supportFragmentManager
    // Fragments added without the back stack survive the pop above, so they are removed here as
    // well.
    val fragmentList: List<Fragment?> = fragmentManager.fragments
    if (!fragmentList.isNullOrEmpty()) {
        for (fragment in fragmentList.filterNotNull()) {
            // One transaction per fragment, each only scheduled, so the manager may still list
            // them right after this returns.
            supportFragmentManager.inTransaction {
                remove(fragment)
            }
        }
    }
}

fun AppCompatActivity.clearBackStackUpToHome(){

    val fragmentManager: FragmentManager = supportFragmentManager
    val fragmentList: List<Fragment?> = fragmentManager.getFragments()

    if (!fragmentList.isNullOrEmpty()) {
        for (fragment in fragmentList.filterNotNull()) {
        }
    }
}

/**
 * Returns the last fragment added to the container, which may be one hidden with hideFragment, or
 * null when the container is empty.
 */
fun AppCompatActivity.getCurrentFragment(@IdRes fragmentContainerId: Int = mFragmentContainerId): Fragment? {
    return supportFragmentManager.findFragmentById(fragmentContainerId)
}

fun AppCompatActivity.popBack() {
    hideKeyboard()
    // Asynchronous: pops only the top entry at the next transaction run, and does nothing when the
    // back stack is empty.
    supportFragmentManager.popBackStack()
}
/**
 * pops the backStack up to and including the entry with the passed name
 */
fun AppCompatActivity.popBackStackImmediate(fragment: String?) {
    // Runs at once; a null name pops the whole back stack, and a name with no matching entry pops
    // nothing, with the Boolean result discarded.
    supportFragmentManager.popBackStackImmediate(
        fragment,
        FragmentManager.POP_BACK_STACK_INCLUSIVE
    )
}
