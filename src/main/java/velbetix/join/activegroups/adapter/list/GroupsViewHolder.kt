/*
 * Holds one inflated group row and, on each bind, writes a GroupItemModal's title and formatted
 * click count into that row's text views.
 */
package velbetix.join.activegroups.adapter.list

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velbetix.join.activegroups.R
import velbetix.join.activegroups.modals.GroupItemModal

class GroupsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * This method is responsible for binding data to the particular view components.
     */
    fun bindData(currentModal: GroupItemModal, context: Context) {
        itemView.findViewById<TextView>(R.id.textGroupTitle).text = currentModal.groupTitle
        // The clicksToJoin string resource is used as the format pattern for clicksCount.
        itemView.findViewById<TextView>(R.id.textClickCount).text = String.format(context.getString(R.string.clicksToJoin),currentModal.clicksCount)
    }
}
