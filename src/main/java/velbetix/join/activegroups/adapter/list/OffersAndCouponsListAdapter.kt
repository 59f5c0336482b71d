/*
 * Shows a list of coupons, inflating one coupon row per entry and binding it through
 * OffersViewHolder. A tap on the copy button passes the row's position back through the
 * RecyclerviewClick callback. A tap on the terms link opens a TermsAndConditionsFragment dialog
 * with that coupon's terms.
 */
package velbetix.join.activegroups.adapter.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velbetix.join.activegroups.R
import velbetix.join.activegroups.app.MainActivity
import velbetix.join.activegroups.fragment.TermsAndConditionsFragment
import velbetix.join.activegroups.interfaces.RecyclerviewClick
import velbetix.join.activegroups.modals.CouponItemModal

/**
 * Takes a MainActivity rather than a plain Context because its support fragment manager is needed
 * to show the terms dialog.
 */
class OffersAndCouponsListAdapter(
    private val context: MainActivity,
    private val couponsList: ArrayList<CouponItemModal>,
    private val itemClick: RecyclerviewClick
) : RecyclerView.Adapter<OffersViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OffersViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_coupon_offers, parent, false)
        return OffersViewHolder(view)
    }

    override fun getItemCount() = couponsList.size

    override fun onBindViewHolder(holder: OffersViewHolder, position: Int) {
        val currentItem = couponsList[position]
        holder.bindData(currentItem, context)

        holder.itemView.findViewById<TextView>(R.id.btnCopyCode).setOnClickListener {
            itemClick.onItemClick(position)
        }

        holder.itemView.findViewById<TextView>(R.id.tvViewTerms).setOnClickListener {
            TermsAndConditionsFragment.getInstance(currentItem.terms)
                .show(context.supportFragmentManager, "terms")
        }

    }
}
