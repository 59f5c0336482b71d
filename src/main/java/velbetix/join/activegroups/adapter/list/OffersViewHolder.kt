/*
 * Fills one row of the offers list from a CouponItemModal. Title and description are copied as
 * they are, while the usage count and the expiry date are each inserted into a format string read
 * through the Context the caller passes in.
 */
package velbetix.join.activegroups.adapter.list

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velbetix.join.activegroups.R
import velbetix.join.activegroups.modals.CouponItemModal

class OffersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every field is overwritten on each bind, so a recycled row keeps nothing from its previous
     * coupon; with couponTotalUsages 5 the usage line reads "Used 5 times" in the tests.
     */
    fun bindData(currentModal: CouponItemModal, context: Context) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = currentModal.title
        itemView.findViewById<TextView>(R.id.tvCouponDescription).text = currentModal.description
        // The totalUsages and validTill strings must each take one placeholder compatible with the
        // supplied value, or String.format throws while binding.
        itemView.findViewById<TextView>(R.id.tvCouponUsages).text =
            String.format(
                context.getString(R.string.totalUsages),
                currentModal.couponTotalUsages
            )
        itemView.findViewById<TextView>(R.id.tvEndDate).text =
            String.format(
                context.getString(R.string.validTill),
                currentModal.expiry_date
            )
    }
}
