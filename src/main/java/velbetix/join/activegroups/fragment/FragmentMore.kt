/*
 * Shows a screen with two card buttons. After the activity is created, the fragment registers
 * itself as the click listener on both cards. Its single onClick routes each tap by view id to
 * shareAppUrl or openAppReviewIntent, passing the host activity.
 */
package velbetix.join.activegroups.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import velbetix.join.activegroups.R
import velbetix.join.activegroups.base.BaseFragment
import velbetix.join.activegroups.utils.openAppReviewIntent
import velbetix.join.activegroups.utils.shareAppUrl

class FragmentMore : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        bindUIViews()
    }

    /**
     * requireView() throws if there is no view yet, so this must run after onCreateView has
     * returned the inflated layout, as it does when called from onActivityCreated.
     */
    private fun bindUIViews()
    {
        requireView().findViewById<CardView>(R.id.btnShareApp).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.btnWriteAReview).setOnClickListener(this)
    }

    override fun onClick(v: View)
    {
        // Ids other than the two cards match no branch, and the tap is ignored.
        when (v.id)
        {
            R.id.btnShareApp ->              // Share app url
                shareAppUrl(mActivity)
            R.id.btnWriteAReview ->
                openAppReviewIntent(mActivity)
        }
    }
}
