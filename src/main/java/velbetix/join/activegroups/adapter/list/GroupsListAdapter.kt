package velbetix.join.activegroups.adapter.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import velbetix.join.activegroups.R
import velbetix.join.activegroups.interfaces.RecyclerviewClick
import velbetix.join.activegroups.modals.GroupItemModal

class GroupsListAdapter(
    private val context: Context,
    private val groupsList: ArrayList<GroupItemModal>,
    private val itemClick: RecyclerviewClick
) : RecyclerView.Adapter<GroupsViewHolder>() {

    /**
     * This method is responsible for returns a view item that you need to display at a particular position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupsViewHolder {
        // The parent supplies layout params for the item root, while attachToRoot stays false
        // because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.group_list_item, parent, false)
        return GroupsViewHolder(view)
    }

    /**
     * for the recyclerView to manage the data properly, it should know what exactly are the elements inside the dataset.
     */
    override fun getItemCount() = groupsList.size

    /**
     * This method is responsible for binding data to the particular view components.
     */
    override fun onBindViewHolder(holder: GroupsViewHolder, position: Int) {
        val currentItem = groupsList[position]
        holder.bindData(currentItem, context)

        // Holders are recycled, so the listener is set again on every bind, and the position it
        // passes on is the one captured at bind time.
        holder.itemView.findViewById<ImageView>(R.id.btnJoinGroup).setOnClickListener {
            itemClick.onItemClick(position)
        }

    }
}
