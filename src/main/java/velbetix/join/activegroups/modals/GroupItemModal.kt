/*
 * Serializable holder for one group entry; every field is mutable and starts null or zero.
 */
package velbetix.join.activegroups.modals

import java.io.Serializable

class GroupItemModal : Serializable
{
    var groupId: String? = null
    var groupTitle: String? = null
    var groupDescription: String? = null
    var groupLink: String? = null
    var clicksCount: Long = 0
    var dateTime : Long = 0
}
