/*
 * Callback an adapter uses to report the position of a tapped row.
 */
package velbetix.join.activegroups.interfaces

interface RecyclerviewClick
{
    fun onItemClick(itemPosition: Int)
}
