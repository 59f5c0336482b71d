/*
 * Shows a coupon's terms in a dialog. getInstance stores the text in the fragment's arguments, and
 * onCreateDialog reads it back to build an AlertDialog with a single okay button.
 */
package velbetix.join.activegroups.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import velbetix.join.activegroups.R
import velbetix.join.activegroups.utils.ARGS1

/**
 * Shows a coupon's terms, handed over in the arguments under [ARGS1], with an okay button.
 */
class TermsAndConditionsFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if no arguments were set, so instances must come from
        // getInstance.
        return AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString(ARGS1))
            .setPositiveButton(R.string.okay, null)
            .create()
    }

    companion object {
        fun getInstance(terms: String?): TermsAndConditionsFragment {
            val fragment = TermsAndConditionsFragment()
            fragment.arguments = Bundle().apply { putString(ARGS1, terms) }
            return fragment
        }
    }
}
